/*
 * Holds a config id with a numeric type and version. Equality, hashing and the text form all use
 * all three fields, so two instances match only when the id, type and version all agree.
 */
package com.oplus.sdp.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigInfo {
    private final String configId;
    private final int configType;
    /**
     * Unlike the other two fields, this one is not final, yet equals and hashCode still use it. An
     * instance whose version changed while stored in a hash-based set or map would no longer be
     * found under its old hash.
     */
    private int configVersion;

    public ConfigInfo(String configId, int configType, int configVersion) {
        Intrinsics.checkNotNullParameter(configId, "configId");
        this.configId = configId;
        this.configType = configType;
        this.configVersion = configVersion;
    }

    public final String getConfigId() {
        return this.configId;
    }

    public final int getConfigType() {
        return this.configType;
    }

    public final int getConfigVersion() {
        return this.configVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigInfo) {
                ConfigInfo that = (ConfigInfo) other;
                if (Intrinsics.areEqual(this.configId, that.configId) && this.configType == that.configType && this.configVersion == that.configVersion) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this.configId;
        // This folds the fields with a multiplier of 31. For example, id "a" (hash 97), type 2 and
        // version 3 give (97*31+2)*31+3 = 93282.
        return (((id != null ? id.hashCode() : 0) * 31 + Integer.hashCode(this.configType)) * 31 + Integer.hashCode(this.configVersion));
    }

    @Override
    public String toString() {
        return "ConfigData(configId=" + this.configId + ", configType=" + this.configType + ", configVersion=" + this.configVersion + ")";
    }
}
