/*
 * Adds a connect-complete notice that flags reconnects and gives the server URI.
 */
package com.oplus.sdp.mqtt;

public interface MqttCallbackExtended extends MqttCallback {

    void connectComplete(boolean reconnect, String serverURI);
}
