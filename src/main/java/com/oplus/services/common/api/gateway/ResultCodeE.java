/*
 * Maps integer status codes from gateway calls to named constants, with zero for success and
 * negative values for failures.
 */
package com.oplus.services.common.api.gateway;

import java.util.Arrays;

public enum ResultCodeE {
    OK(0),
    TIME_OUT(-1),
    BIND_SERVICE_ERROR(-2),
    SEND_MSG_REMOTE_ERROR(-3),
    SERVICE_DISCONNECTED(-4),
    INVALID_SERVICE_ID(-5),
    INVALID_API_TYPE(-6),
    INVALID_ARGUMENT(-7),
    ACTIVITY_NOT_FOUND(-8),
    PERMISSION_DENIED(-9),
    SERVICE_DEFINITION_NOT_FOUND(-10),
    NOT_SUPPORTED_MESSAGE_TYPE(-11),
    QUERY_FILTER_IS_NULL(-12),
    CONTENT_RESOLVER_CANCELLED(-13),
    BIND_SERVICE_EXCEPTION(-14),
    ERROR(-10000);

    private final int value;

    ResultCodeE(int value) { this.value = value; }

    public int value() { return value; }

    /**
     * Only OK has a non-negative value, so every other constant reports true.
     */
    public boolean error() { return value < 0; }

    public static ResultCodeE of(int v) {
        // Scans all constants in turn; a value with no match, such as 5 or -99, falls back to
        // ERROR rather than null.
        return Arrays.asList(ResultCodeE.values()).stream()
                .filter(it -> it.value() == v)
                .findFirst()
                .orElse(ERROR);
    }

}
