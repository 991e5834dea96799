/*
 * Runs request and reply over MQTT: each request is sent as a JSON payload on the single "reqMan"
 * executor, stored in callMap under its msgId and given a timeout task in timeoutFutureMap.
 * Replies come in through onMessageArrived because init registers this object with
 * PahoMessageClient. A reply whose msgId matches a waiting call settles it with onSuccess or
 * onFailure, and any other message goes to the data listeners. Reply and timeout both remove the
 * call from callMap, so only the first of them reports. init must run before request, because
 * requestOptions is lateinit.
 */
package com.oplus.uclouddata.network

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.oplus.uclouddata.Call
import com.oplus.uclouddata.Request
import com.oplus.uclouddata.Response
import com.oplus.uclouddata.ResponseHandler
import com.oplus.uclouddata.SimpleResponseHandler
import com.oplus.uclouddata.message.IMessageClient
import com.oplus.uclouddata.message.MessageCallback
import com.oplus.uclouddata.message.PahoMessageClient
import com.oplus.uclouddata.message.Qos
import com.oplus.uclouddata.message.createPassword
import com.oplus.uclouddata.utils.gson.getString
import com.oplus.uclouddata.utils.gson.gsonInstance
import com.oplus.uclouddata.utils.logger.LogUtils
import com.oplus.uclouddata.utils.thread.SingleThreadTaskManager
import org.eclipse.paho.client.mqttv3.MqttException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object RequestManager : MessageCallback {

    private val logger = LogUtils.withTagAndPrefix("CloudData", "[RequestManager]")

    /**
     * A copy-on-write list lets listeners be added or removed while a message is being delivered
     * to them.
     */
    private val dataArriveListener = CopyOnWriteArrayList<DataArriveListener>()

    /**
     * Holds calls that are waiting for a reply, keyed by payload msgId.
     */
    private val callMap = ConcurrentHashMap<String, Call>()

    private val exec: SingleThreadTaskManager = SingleThreadTaskManager("reqMan")

    private lateinit var requestOptions: RequestOptions

    /**
     * Holds each waiting call's timeout task so that a reply can cancel it.
     */
    private val timeoutFutureMap = ConcurrentHashMap<Call, Future<*>>()

    fun init(requestOptions: RequestOptions) {
        // Exceptions from executor tasks are only logged at debug level here.
        exec.uncaughtExceptionHandler = { tr: Throwable ->
            logger.d("Request exec exception", tr)
        }
        this.requestOptions = requestOptions
        PahoMessageClient.registerCallback(this)
        initMessageClient(requestOptions)
    }

    @Throws(MqttException::class)
    fun close() {
        PahoMessageClient.close()
    }

    fun close(quiesceTimeout: Long, timeout: Long) {
        PahoMessageClient.close(quiesceTimeout, timeout)
    }

    fun request(
        request: Request,
        onSuccess: (String, Request, Response) -> Unit,
        onFailure: ((String, Request, Response) -> Unit)? = null,
        onError: ((String, Request, Exception) -> Unit)? = null
    ) {
        this.request(request, SimpleResponseHandler(onSuccess, onFailure, onError))
    }

    /**
     * Chooses by client state. Preparing schedules the send after a delay of 5, which the log
     * calls seconds. Closed restarts the client first and then waits the same delay. Ready submits
     * the send at once. The delayed send does not check the state again. If none of these states
     * holds, the call is neither sent nor reported to its handler.
     */
    fun request(request: Request, responseHandler: ResponseHandler) {
        logger.d("Request to ${request.topic}")
        val call = Call(request, responseHandler)
        PahoMessageClient.run {
            when {
                isPreparing() -> {
                    logger.d("Client preparing, delay 5 seconds")
                    exec.schedule({ actualRequest(call) }, 5)
                    logger.d("call scheduled")
                }
                isClosed() -> {
                    logger.d("Client CLOSED, restart and delay 5 seconds")
                    initMessageClient(requestOptions)
                    exec.schedule({ actualRequest(call) }, 5)
                    logger.d("call scheduled")
                }
                isReady() -> {
                    logger.d("Client ready, call immediately")
                    exec.submit { actualRequest(call) }
                    logger.d("call submitted")
                }
                else -> {

                }
            }
        }
    }

    /**
     * build runs before msgId is read. The call is stored under that id before sending, so a reply
     * that comes in right after sendMessage can already find it.
     */
    private fun actualRequest(call: Call) {
        logger.d("Actual Request to ${call.request.topic}")
        call.request.apply {
            payload.build(requestOptions.clientId)

            val id = payload.msgId
            logger.d("Request id is $id")
            callMap[id] = call

            PahoMessageClient.sendMessage(
                topic,
                payload.toJsonString(),
                Qos.LEVEL_1
            )

            createTimeoutFuture(call, id)
        }
    }

    private fun createTimeoutFuture(call: Call, msgId: String) {
        // On expiry both entries are removed, and onError runs only if the call was still waiting.
        // A late reply then finds no call and goes to the data listeners instead.
        timeoutFutureMap[call] = exec.schedule(
            {
                timeoutFutureMap.remove(call)
                // Two-argument remove takes the entry out only while it still maps to this exact
                // call.
                if (callMap.remove(msgId, call)) {
                    call.onError(RequestTimeoutException())
                }
            },
            getTimeout(call),
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * A negative per-request timeout falls back to the default. For example, -1 uses
     * requestOptions.timeoutMillis, while 0 makes the timeout fire almost at once.
     */
    private fun getTimeout(call: Call): Long {
        return if (call.request.timeoutMillis >= 0) {
            call.request.timeoutMillis
        } else {
            requestOptions.timeoutMillis
        }
    }

    /**
     * Integer division turns milliseconds into whole seconds for the connect timeout. For example,
     * 15500 gives 15, and 999 gives 0.
     */
    private fun initMessageClient(options: RequestOptions) {
        val messageOptions = IMessageClient.Options(
            options.appPackageName,
            options.appVersion,
            options.appKey,
            options.host,
            options.username,
            options.password,
            options.clientId,
            options.deviceTopic,
            (options.timeoutMillis / 1000).toInt(),
            options.closeOldClient
        )
        PahoMessageClient.init(messageOptions)
    }

    /**
     * Only JsonSyntaxException is caught here, and it is just printed.
     */
    override fun onMessageArrived(topic: String, message: String?) {
        try {
            val json = gsonInstance.fromJson(message, JsonObject::class.java)

            val response = Response(topic, json)

            val msgId = json.getString("msgId")

            // remove rather than get, so a second reply with the same msgId finds no call and goes
            // to the data listeners.
            val call = callMap.remove(msgId)

            if (call != null) {
                call.response = response
                // Cancelling with interruption stops a pending timeout. If the timeout task is
                // already running, its conditional remove fails, so onError does not run.
                removeTimeoutFuture(call)
                messageArrivedForRequest(call)
            } else {
                messageArrivedForClient(response)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    private fun messageArrivedForClient(response: Response) {
        logger.d("Message Arrived for client")
        dataArriveListener.forEach {
            it.onDataArrived(response)
        }
    }

    private fun messageArrivedForRequest(call: Call) {
        logger.d("Message Arrived for request")
        // A response that is missing or not successful goes to onFailure.
        if (call.response?.isSuccess == true) {
            call.onSuccess()
        } else {
            call.onFailure()
        }
    }

    /**
     * A lost connection triggers nothing here, so waiting calls end through their timeouts.
     */
    override fun onConnectionLost(e: Throwable?) {
    }

    private fun removeTimeoutFuture(call: Call) {
        timeoutFutureMap.remove(call)?.cancel(true)
    }

    fun addOnDataArrivedListener(listener: DataArriveListener) {
        // A listener that is already present is not added a second time.
        if (listener in dataArriveListener) {
            return
        }
        dataArriveListener.add(listener)
    }

    fun removeOnDataArrivedListener(listener: DataArriveListener) {
        dataArriveListener.remove(listener)
    }

    fun clearOnDataArrivedListener() {
        dataArriveListener.clear()
    }

    fun interface DataArriveListener {
        fun onDataArrived(response: Response)
    }

    /**
     * The derived fields are computed once at construction. For example, accountId "a" and
     * clientId "c" give the deviceTopic "/server/a/c".
     */
    class RequestOptions(
        val appPackageName: String,
        val appVersion: String,
        val appKey: String,
        val colorOsVersion: String,
        val host: String,
        val username: String?,
        val accountId: String,
        val accountToken: String,
        val clientId: String,
        val groupId: String?,
        val timeoutMillis: Long,
        val closeOldClient: Boolean = true
    ) {
        val deviceTopic = "/server/$accountId/$clientId"
        val password = createPassword(accountToken, appPackageName)
    }
}
