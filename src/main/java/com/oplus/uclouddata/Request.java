/*
 * Bundles a topic, a payload and a timeout in milliseconds, none of which can change. Call passes
 * this topic to every handler callback.
 */
package com.oplus.uclouddata;

public final class Request {
    private final String topic;
    private final RequestPayload payload;
    private final long timeoutMillis;

    public final RequestPayload getPayload() {
        return this.payload;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public final String getTopic() {
        return this.topic;
    }

    public Request(String topic, RequestPayload payload, long timeoutMillis) {
        this.topic = topic;
        this.payload = payload;
        this.timeoutMillis = timeoutMillis;
    }
}
