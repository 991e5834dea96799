/*
 * Expiry options with fixed codes. ONE_DAY gives intValue 4 and stringValue "4".
 */
package com.oplus.uclouddata;

public enum ExpireType {
    NEVER(1),
    ONE_HOUR(2),
    TWELVE_HOURS(3),
    ONE_DAY(4);

    private final int value;

    ExpireType(int value) {
        this.value = value;
    }

    public final int intValue() {
        return value;
    }

    public final String stringValue() {
        return String.valueOf(value);
    }
}
