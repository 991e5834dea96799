/*
 * Conflict strategies with fixed codes. VERSION_COMPARE gives intValue 2 and stringValue "2".
 */
package com.oplus.uclouddata;

public enum ConflictSolveStrategy {
    TIMESTAMP_COMPARE(1),
    VERSION_COMPARE(2);

    private final int value;

    ConflictSolveStrategy(int value) {
        this.value = value;
    }

    public final int intValue() {
        return value;
    }

    public final String stringValue() {
        return String.valueOf(value);
    }
}
