package com.oplus.sdp.config;

public final class ConfigTypes {

    /**
     * Tests the last decimal digit, so 1, 11, 101 and 201 all match; negative values never do,
     * since -1 % 10 is -1.
     */
    public static final boolean isTypeOne(int configType) {
        return configType % 10 == 1;
    }

    public static final boolean isHighType(int configType) {
        return configType >= 200;
    }

    /**
     * 100 counts as neither mid nor high.
     */
    public static final boolean isMidType(int configType) {
        return configType >= 101 && configType < 200;
    }

    /** File configs (type 2), read from a path that changes with each version. */
    public static final boolean isUrlType(int configType) {
        return configType == 2;
    }

    /** Plugin configs (type 3), an unpacked archive directory. */
    public static final boolean isAssetType(int configType) {
        return configType == 3;
    }
}
