/*
 * Reports the outcome of subscribing to one topic through PahoMessageClient's shared state and
 * listeners. Success sets SUBSCRIBED and signals init success after the subscribe listener runs.
 * Failure sets the state back to CONNECTED, because the connection itself still stands, and
 * signals init failure as well.
 */
package com.oplus.uclouddata.message

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class PahoMessageClientSubscribeCallback(private val topic: String) :
    IMqttActionListener {

    override fun onSuccess(connection: IMqttToken?) {
        PahoMessageClient.state = PahoMessageClient.ClientState.SUBSCRIBED
        PahoMessageClient.logger.d("Subscribed: $topic")

        PahoMessageClient.clientSubscribeListener?.onSubscribeSucceed(topic)

        PahoMessageClient.clientInitListener?.onInitSuccess()
    }

    override fun onFailure(connection: IMqttToken?, exception: Throwable?) {
        PahoMessageClient.state = PahoMessageClient.ClientState.CONNECTED
        PahoMessageClient.logger.d("Subscribe failed: $topic")

        PahoMessageClient.clientSubscribeListener?.onSubscribeFailed(topic, exception)

        PahoMessageClient.clientInitListener?.onInitFailed(exception)
    }
}
