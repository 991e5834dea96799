package com.oplus.sdp.utils;

/**
 * How strongly protected data is guarded by its key: NP none, CP common (usable whenever the
 * device runs), FP full (after first unlock), RP read (needs the unlocked device), AP
 * authentication (needs the user to authenticate). The level is stored as its two-letter code in
 * file headers and in the "protect_type" field.
 */
public enum DataProtectionLevel {
    PROTECTION_LEVEL_NP("NP"),
    PROTECTION_LEVEL_CP("CP"),
    PROTECTION_LEVEL_FP("FP"),
    PROTECTION_LEVEL_RP("RP"),
    PROTECTION_LEVEL_AP("AP");

    private final String level;

    DataProtectionLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns null for a code no level has.
     */
    public static DataProtectionLevel fromLevel(String level) {
        for (DataProtectionLevel value : values()) {
            if (value.level.equals(level)) {
                return value;
            }
        }
        return null;
    }
}
