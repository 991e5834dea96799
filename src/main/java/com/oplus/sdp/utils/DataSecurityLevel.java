package com.oplus.sdp.utils;

/**
 * Sensitivity of the data itself, S1 (lowest) to S4 (highest). The level is stored as its
 * two-letter code in file headers, extended attributes and the "sec_type" field.
 */
public enum DataSecurityLevel {
    SECURITY_LEVEL_S1("S1"),
    SECURITY_LEVEL_S2("S2"),
    SECURITY_LEVEL_S3("S3"),
    SECURITY_LEVEL_S4("S4");

    private final String level;

    DataSecurityLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns null for a code no level has.
     */
    public static DataSecurityLevel fromLevel(String level) {
        for (DataSecurityLevel value : values()) {
            if (value.level.equals(level)) {
                return value;
            }
        }
        return null;
    }
}
