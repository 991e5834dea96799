/*
 * Enumerates query kinds, each with a fixed integer code.
 */
package com.oplus.services.common.api.gateway.filter;

import java.util.Arrays;

public enum QueryType {
    SERVICE_ID(1), INTENT(2), NONE(255);

    private final int value;

    public static QueryType of(final int value) {
        // Unknown codes, such as 0 or 3, resolve to NONE instead of null.
        return Arrays.stream(QueryType.values())
                .filter(it -> it.getValue() == value)
                .findFirst()
                .orElse(NONE);
    }

    QueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
