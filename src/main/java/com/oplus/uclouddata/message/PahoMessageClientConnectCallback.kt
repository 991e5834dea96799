/*
 * Reports the outcome of a connect attempt through the shared state and listeners on
 * PahoMessageClient. Success sets CONNECTED and passes the configured host to the connect
 * listener. Failure logs the username, leaves the state unchanged and notifies both the connect
 * and init listeners.
 */
package com.oplus.uclouddata.message

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class PahoMessageClientConnectCallback : IMqttActionListener {

    override fun onSuccess(connection: IMqttToken?) {
        PahoMessageClient.state = PahoMessageClient.ClientState.CONNECTED
        PahoMessageClient.logger.d("Connected")

        PahoMessageClient.clientConnectListener?.onConnectSucceed(PahoMessageClient.options.host)
    }

    override fun onFailure(connection: IMqttToken?, exception: Throwable?) {
        PahoMessageClient.logger.e("Connect failed. username: ${PahoMessageClient.options.username} ", exception)

        PahoMessageClient.clientConnectListener?.onConnectFailed(PahoMessageClient.options.host, exception)
        PahoMessageClient.clientInitListener?.onInitFailed(exception)
    }
}
