/*
 * Exposes a resource and Paho connect options, and disconnects after a quiesce timeout, possibly
 * throwing MqttException.
 */
package com.oplus.sdp.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import org.eclipse.paho.client.mqttv3.MqttException;

public interface MqttConnection {

    void disconnect(long quiesceTimeout) throws MqttException;

    MqttResource getResource();

    MqttConnectOptions getOptions();
}
