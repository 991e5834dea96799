package com.oplus.uclouddata.message

/**
 * Receives what the message client hears from the broker.
 */
interface MessageCallback {
    /** A message arrived on [topic]; [message] is its UTF-8 payload, null when it had none. */
    fun onMessageArrived(topic: String, message: String?)

    /** The broker connection was lost. */
    fun onConnectionLost(cause: Throwable?)
}
