package com.oplus.uclouddata;

/**
 * Kind of a data-sync message: REQUEST is 1 (sent by this client), RESPONSE is 2 (answer of the
 * server), written into the payload as msgType.
 */
public enum MessageType {
    REQUEST(1),
    RESPONSE(2);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public final int intValue() {
        return value;
    }
}
