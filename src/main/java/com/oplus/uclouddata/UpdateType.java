/*
 * Update modes with fixed codes. INCREMENTAL gives intValue 2 and stringValue "2".
 */
package com.oplus.uclouddata;

public enum UpdateType {
    FULLY(1),
    INCREMENTAL(2);

    private final int value;

    UpdateType(int value) {
        this.value = value;
    }

    public final int intValue() {
        return value;
    }

    public final String stringValue() {
        return String.valueOf(value);
    }
}
