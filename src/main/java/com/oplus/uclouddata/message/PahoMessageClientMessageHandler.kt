/*
 * Hands each arriving MQTT message to PahoMessageClient for dispatch, with its payload decoded as
 * UTF-8. A message without a topic is only logged, and a missing message is passed on as null
 * text.
 */
package com.oplus.uclouddata.message

import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.MqttMessage

class PahoMessageClientMessageHandler : IMqttMessageListener {
    override fun messageArrived(topic: String?, message: MqttMessage?) {
        PahoMessageClient.logger.d("Message arrived from $topic, content: $message")

        if (topic != null) {
            PahoMessageClient.dispatchMessageArrivedEvent(topic, message?.payload?.toString(Charsets.UTF_8))
        }
    }
}
