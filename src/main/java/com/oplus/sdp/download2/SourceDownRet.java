/*
 * Immutable value holding a source download's outcome: a validity flag, a temporary config file
 * path and an update config. equals and hashCode both use all three fields with null-safe checks,
 * so equal results hash alike.
 */
package com.oplus.sdp.download2;

import com.oplus.sdp.config.ConfigInfo;

import java.util.Objects;

/**
 * 源地址下载结果
 */
public final class SourceDownRet {
    private final boolean isDataValid;
    private final String tempConfigFile;
    private final ConfigInfo updateConfig;

    public SourceDownRet(boolean isDataValid, String tempConfigFile, ConfigInfo updateConfig) {
        this.isDataValid = isDataValid;
        this.tempConfigFile = tempConfigFile;
        this.updateConfig = updateConfig;
    }

    /**
     * Default result: not valid, empty file path and no update config.
     */
    public SourceDownRet() {
        this(false, "", null);
    }

    public final String getTempConfigFile() {
        return tempConfigFile;
    }

    public final ConfigInfo getUpdateConfig() {
        return updateConfig;
    }

    public final boolean isDataValid() {
        return isDataValid;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once; otherwise all three fields must match, and
        // Objects.equals treats two nulls as equal.
        if (this != obj) {
            if (obj instanceof SourceDownRet) {
                SourceDownRet other = (SourceDownRet) obj;
                if (isDataValid == other.isDataValid
                        && Objects.equals(tempConfigFile, other.tempConfigFile)
                        && Objects.equals(updateConfig, other.updateConfig)
                ) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int validHash = isDataValid ? 1 : 0;
        // Combines as ((valid * 31) + fileHash) * 31 + configHash. For example, valid with a null
        // file and null config gives (31 + 0) * 31 + 0 = 961.
        int result = validHash * 31;
        String configFile = tempConfigFile;
        int configHash = 0;
        result = (result + (configFile != null ? configFile.hashCode() : 0)) * 31;
        ConfigInfo config = updateConfig;
        if (config != null) {
            configHash = config.hashCode();
        }

        return result + configHash;
    }

    @Override
    public String toString() {
        return "SourceDownRet(isDataValid=" + isDataValid + ", tempConfigFile=" + tempConfigFile + ", updateConfig=" + updateConfig + ")";
    }
}
