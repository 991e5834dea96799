/*
 * A closeable resource identified by the string returned from getId.
 */
package com.oplus.sdp.mqtt;

public interface MqttResource extends AutoCloseable {

    String getId();
}
