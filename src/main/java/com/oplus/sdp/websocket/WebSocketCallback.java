package com.oplus.sdp.websocket;

/**
 * Events of the websocket connection to the relay, as WebSocketConnection reports them.
 */
public interface WebSocketCallback {
    /** The connection failed with an error. */
    void onFailure();

    /** The connection closed. */
    void onClosed();

    /** The relay answered a ping. */
    void onClosing();

    /** The connection opened. */
    void onOpen();

    /** Activity on the connection. */
    void onMessage();

    /** A ping was sent: time to check the connection's health. */
    void onHeartbeat();
}
