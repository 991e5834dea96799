/*
 * Common header for messages that are serialized to JSON. The constructor records the method name
 * and the message type code, and timestamp stays -1 until build runs. build sets msgId from
 * UtilsKt.uniqueId(clientId) and stamps the current time, so call it before serializing to get a
 * real id and time.
 */
package com.oplus.uclouddata;

import com.google.gson.JsonObject;
import com.oplus.uclouddata.utils.UtilsKt;
import com.oplus.uclouddata.utils.gson.GsonKt;

public class Payload {
    private final String method;
    private final int msgType;
    public String msgId;
    private long timestamp;
    public String sign;

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getSign() {
        return sign;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    public Payload(MessageType messageType, String method) {
        this.method = method;
        this.msgType = messageType.intValue();
        this.timestamp = -1L;
    }

    /**
     * Calling build again replaces both the id and the timestamp.
     */
    public final void build(String clientId) {
        this.setMsgId(UtilsKt.uniqueId(clientId));
        this.timestamp = System.currentTimeMillis();
    }

    public final String getMethod() {
        return this.method;
    }

    public final int getMsgType() {
        return this.msgType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gson's toJsonTree(Object) serializes the runtime class, so a subclass's fields appear
     * alongside these header fields.
     */
    public final JsonObject toJsonObject() {
        return GsonKt.getGsonInstance().toJsonTree(this).getAsJsonObject();
    }

    public final String toJsonString() {
        return GsonKt.getGsonInstance().toJson(this);
    }
}
