/*
 * Builds a request id from the current epoch milliseconds and a random UUID, joined by an
 * underscore.
 */
package com.oplus.sdp.helper;

import java.util.UUID;

public final class RequestIdGenerator {
    public static final String generateRequestId() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID();
    }
}
