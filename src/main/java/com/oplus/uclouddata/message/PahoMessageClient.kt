/*
 * Keeps one process-wide MQTT connection on the Paho async client and passes its events to the
 * registered callbacks. init either keeps a still-connected client or closes the old one. It then
 * builds a new client from the given options and connects asynchronously. After that,
 * connectComplete subscribes to the device topic, handing messages to
 * PahoMessageClientMessageHandler and the outcome to PahoMessageClientSubscribeCallback. init sets
 * state to CONNECTING, and every close, a failed init or a lost connection set it back to CLOSED.
 * init must have stored options before connectComplete runs, because that callback reads
 * options.deviceTopic.
 */
package com.oplus.uclouddata.message

import com.oplus.uclouddata.utils.logger.LogUtils
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The one MQTT client of the process, on the Paho async client. [init] connects to
 * `options.host`; once connected it subscribes to `options.deviceTopic`, and init counts as done
 * when that subscription succeeds (see PahoMessageClientSubscribeCallback). Messages of the device
 * topic and a lost connection go to every registered [MessageCallback].
 */
object PahoMessageClient : IMessageClient {

    /**
     * States read by isClosed, isPreparing (CONNECTING or CONNECTED) and isReady (SUBSCRIBED
     * only).
     */
    enum class ClientState { CLOSED, CONNECTING, CONNECTED, SUBSCRIBED }

    /**
     * In this file, onInitSuccess is called only when init keeps an old client that is already
     * SUBSCRIBED, and onInitFailed only when building or starting the connect throws.
     */
    interface IClientInitListener {
        fun onInitSuccess()
        fun onInitFailed(cause: Throwable?)
    }

    interface IClientConnectListener {
        fun onConnectSucceed(host: String)
        fun onConnectFailed(host: String, cause: Throwable?)
    }

    interface IClientSubscribeListener {
        fun onSubscribeSucceed(topic: String)
        fun onSubscribeFailed(topic: String, cause: Throwable?)
    }

    internal val logger = LogUtils.withTagAndPrefix("CloudData", "[PahoMessageClient]")

    /**
     * Volatile because connectionLost writes it on a Paho thread while callers read it through
     * isClosed, isPreparing and isReady.
     */
    @Volatile
    var state: ClientState = ClientState.CLOSED

    lateinit var options: IMessageClient.Options
        private set

    private var initListener: IClientInitListener? = null
    val clientInitListener: IClientInitListener?
        get() = initListener
    var clientConnectListener: IClientConnectListener? = null
    var clientSubscribeListener: IClientSubscribeListener? = null

    /**
     * A copy-on-write list lets connectionLost and dispatchMessageArrivedEvent iterate on Paho
     * threads while callbacks are being added or removed, without locking.
     */
    private val callbacks = CopyOnWriteArrayList<MessageCallback>()

    /**
     * Volatile so that sendMessage and close on other threads see the current client. Each close
     * path nulls it before shutting the old client down.
     */
    @Volatile
    private var client: MqttAsyncClient? = null

    private val mqttCallback = object : MqttCallbackExtended {
        // Runs once a connect succeeds. The session is clean (isCleanSession = true), so the
        // broker keeps no subscription and it must be made again after each connect.
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            val topic = options.deviceTopic
            try {
                // QoS 1 gives at-least-once delivery. The client?. call skips the subscribe when a
                // close has nulled the client in the meantime.
                client?.subscribe(topic, Qos.LEVEL_1.value, null,
                    PahoMessageClientSubscribeCallback(topic), PahoMessageClientMessageHandler())
            } catch (e: MqttException) {
                // A synchronous throw goes down the same failure path as an asynchronous one, with
                // no token.
                PahoMessageClientSubscribeCallback(topic).onFailure(null, e)
            }
        }

        // Moving to CLOSED makes isClosed true. Every registered callback then hears the cause.
        override fun connectionLost(cause: Throwable?) {
            logger.e("Connection lost", cause)
            state = ClientState.CLOSED
            callbacks.forEach { it.onConnectionLost(cause) }
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }
    }

    fun setClientInitListener(listener: IClientInitListener?) {
        initListener = listener
    }

    /**
     * A client that is still connected is kept when [IMessageClient.Options.closeOldClient] is
     * false; any other old client is closed before the new one connects.
     */
    override fun init(options: IMessageClient.Options) {
        // Example: a second init with closeOldClient false while the first client is still
        // connected returns here. The init listener hears success at once only if state is already
        // SUBSCRIBED; otherwise nothing is reported from this path.
        val old = client
        if (old != null && !options.closeOldClient && old.isConnected) {
            logger.d("Keep connected client ${old.clientId}")
            if (state == ClientState.SUBSCRIBED) clientInitListener?.onInitSuccess()
            return
        }
        // Closing the old client also clears client and sets CLOSED before the new client is
        // built.
        if (old != null) closeQuietly(old)
        // Stored before connecting because connectComplete reads options.deviceTopic.
        this.options = options
        try {
            // MemoryPersistence keeps in-flight QoS state in memory only, so it does not outlive
            // the process.
            val newClient = MqttAsyncClient(options.host, options.clientId, MemoryPersistence())
            newClient.setCallback(mqttCallback)
            // Username, password and connect timeout are set only when given; otherwise Paho's
            // defaults stay. Paho takes the password as a char array.
            val connectOptions = MqttConnectOptions().apply {
                isCleanSession = true
                options.username?.let { userName = it }
                options.password?.let { password = it.toCharArray() }
                options.connectTimeoutSeconds?.let { connectionTimeout = it }
            }
            // client and state are set before connect is called, so Paho callbacks, which can run
            // on another thread right after the call, already see this client.
            client = newClient
            state = ClientState.CONNECTING
            logger.d("Connect to ${options.host} as ${options.clientId}")
            // Returns at once; PahoMessageClientConnectCallback receives the outcome later.
            newClient.connect(connectOptions, null, PahoMessageClientConnectCallback())
        } catch (e: MqttException) {
            logger.e("Init failed", e)
            state = ClientState.CLOSED
            clientInitListener?.onInitFailed(e)
        } catch (e: IllegalArgumentException) {
            logger.e("Init failed", e)
            state = ClientState.CLOSED
            clientInitListener?.onInitFailed(e)
        }
    }

    /**
     * Orderly shutdown: waits without limit for the disconnect to finish, then releases the
     * client, and lets MqttException reach the caller. It does nothing when no client is held.
     */
    @Throws(MqttException::class)
    override fun close() {
        val old = client ?: return
        client = null
        state = ClientState.CLOSED
        if (old.isConnected) old.disconnect().waitForCompletion()
        old.close()
    }

    /** Waits up to [quiesceTimeout] ms for work in flight, then up to [timeout] ms to disconnect. */
    fun close(quiesceTimeout: Long, timeout: Long) {
        val old = client ?: return
        client = null
        state = ClientState.CLOSED
        try {
            if (old.isConnected) old.disconnectForcibly(quiesceTimeout, timeout)
            old.close()
        } catch (e: MqttException) {
            logger.e("Close failed", e)
        }
    }

    /**
     * Used by init for the replaced client: a forcible disconnect with Paho's default timeouts,
     * and errors are only logged so init can go on.
     */
    private fun closeQuietly(old: MqttAsyncClient) {
        client = null
        state = ClientState.CLOSED
        try {
            if (old.isConnected) old.disconnectForcibly()
            old.close()
        } catch (e: MqttException) {
            logger.e("Close old client failed", e)
        }
    }

    override fun isClosed(): Boolean = state == ClientState.CLOSED

    /**
     * Covers the span from init's connect until the subscription; CLOSED and SUBSCRIBED both fall
     * outside it.
     */
    override fun isPreparing(): Boolean = state == ClientState.CONNECTING || state == ClientState.CONNECTED

    override fun isReady(): Boolean = state == ClientState.SUBSCRIBED

    /**
     * Checks the live client rather than state, so a send made after connecting but before the
     * subscription still goes out. When there is no connection the message is dropped with a log,
     * not queued.
     */
    override fun sendMessage(topic: String, message: String, qos: Qos) {
        val current = client
        if (current == null || !current.isConnected) {
            logger.e("Send to $topic dropped: not connected")
            return
        }
        try {
            // Sent as UTF-8 bytes with retained set to false, so the broker keeps no copy for
            // later subscribers.
            current.publish(topic, message.toByteArray(Charsets.UTF_8), qos.value, false)
        } catch (e: MqttException) {
            logger.e("Send to $topic failed", e)
        }
    }

    /**
     * addIfAbsent returns false for a callback that is already registered, so no callback is held
     * twice.
     */
    override fun registerCallback(messageCallback: MessageCallback): Boolean = callbacks.addIfAbsent(messageCallback)

    override fun removeCallback(messageCallback: MessageCallback): Boolean = callbacks.remove(messageCallback)

    override fun removeAllCallbacks() = callbacks.clear()

    /**
     * Hands one message to every registered callback, in registration order, on the caller's
     * thread.
     */
    fun dispatchMessageArrivedEvent(topic: String, content: String?) {
        callbacks.forEach { it.onMessageArrived(topic, content) }
    }
}
