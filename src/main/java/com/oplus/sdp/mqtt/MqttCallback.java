/*
 * Receives lost-connection errors, arriving topic messages, and delivery-complete token handles.
 */
package com.oplus.sdp.mqtt;

public interface MqttCallback {

    void connectionLost(Throwable t);

    void messageArrived(final String topic, final MqttMessage message) throws Exception;
    
    void deliveryComplete(final MqttTokenHandle token);
}
