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
}
