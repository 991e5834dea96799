/*
 * A subtype of MqttConnection that adds no methods of its own.
 */
package com.oplus.sdp.mqtt;

public interface MqttTokenHandle extends MqttConnection {
}
