/*
 * Declares the contract for a message client: it is set up from Options, can be closed (possibly
 * throwing MqttException), reports whether it is closed, preparing or ready, sends text to a topic
 * at a chosen QoS, and keeps MessageCallback objects that can be added or removed.
 */
package com.oplus.uclouddata.message

import org.eclipse.paho.client.mqttv3.MqttException

interface IMessageClient {

    class Options(
        val appPackageName: String,
        val appVersion: String,
        val appKey: String,
        val host: String,
        val username: String?,
        val password: String?,
        val clientId: String,
        val deviceTopic: String,
        val connectTimeoutSeconds: Int? = null,
        val closeOldClient: Boolean = true
    )

    fun init(options: Options)

    @Throws(MqttException::class)
    fun close()

    fun isClosed(): Boolean

    fun isPreparing(): Boolean

    fun isReady(): Boolean

    fun sendMessage(topic: String, message: String, qos: Qos = Qos.LEVEL_0)

    fun registerCallback(messageCallback: MessageCallback): Boolean

    fun removeCallback(messageCallback: MessageCallback): Boolean

    fun removeAllCallbacks()
}
