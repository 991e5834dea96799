/*
 * Handles one message arriving on a topic; implementations may throw.
 */
package com.oplus.sdp.mqtt;

public interface MqttMessageHandler {

    void messageArrived(final String topic, final MqttMessage message) throws Exception;
}
