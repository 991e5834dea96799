/*
 * Pairs a topic with the raw JSON payload. isSuccess reads "code" from that payload through
 * GsonKt.getInt, with -1 as the default.
 */
package com.oplus.uclouddata;

import com.google.gson.JsonObject;
import com.oplus.uclouddata.utils.gson.GsonKt;

public final class Response {
    private final String topic;
    private final JsonObject payload;

    public final JsonObject getPayload() {
        return this.payload;
    }

    public final String getTopic() {
        return this.topic;
    }

    public final boolean isSuccess() {
        Integer code = GsonKt.getInt(this.payload, "code", -1);
        // Only a code of exactly 0 counts as success. A code of 200 or a null result both give
        // false.
        return code != null && code == 0;
    }

    public Response(String topic, JsonObject payload) {
        this.topic = topic;
        this.payload = payload;
    }
}
