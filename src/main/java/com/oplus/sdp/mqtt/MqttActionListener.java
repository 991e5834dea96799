/*
 * Receives success, or failure with its Throwable, for an MqttConnection action.
 */
package com.oplus.sdp.mqtt;

public interface MqttActionListener {
    void onSuccess(MqttConnection connection);

    void onFailure(MqttConnection connection, Throwable e);
}
