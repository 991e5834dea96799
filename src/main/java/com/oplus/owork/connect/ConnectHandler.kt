/*
 * Turns connection-related intents into calls on the remote device API, plus statistics reports
 * and notification cleanup. handleIntent is the entry point and picks a handler by the intent's
 * action string. Disconnect and push-callback work run as coroutines in the supplied scope. Manual
 * confirmation starts the connection on the calling thread and only then sends the confirmation
 * request on the IO dispatcher. Every service call is wrapped in runCatching, so API exceptions
 * are logged or turned into fallback values and never reach the caller.
 */
package com.oplus.owork.connect

import android.content.Intent
import android.widget.Toast
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.model.Confirmation
import com.oplus.owork.connect.model.DisconnectInfo
import com.oplus.owork.connect.model.PushCallbackConfirm
import com.oplus.owork.service.data.remote.model.BaseResponse
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.NetworkUtils2
import com.oplus.sdp.util.ResourceUtils
import com.oplus.sdp.util.StateFlags
import com.oplus.sdp.util.StatsReporter
import com.oplus.sdp.util.TimeUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectHandler(private val scope: CoroutineScope, private val service: DeviceApi) {

    companion object {
        private const val TAG = "ConnectHandler"
    }

    private fun handleConfirmConnect(intent: Intent) {
        ConnectNotificationHelper.cancelSyncNotification()

        val context = OWorkApplication.getAppContext()

        val isNetworkAvailable = NetworkUtils2.isNetworkConnected(context)

        // When offline, the handler dismisses the sync notification, shows a toast, and reports
        // error category 4 with a send time of -1. It then returns without connecting or sending
        // any confirmation.
        if (!isNetworkAvailable) {
            Logger2.debug(TAG, "handleConfirmConnect -> network is not available.")
            val tip = ResourceUtils.getString(R.string.sync_config_network_error)
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
            StatsReporter.reportPushError(
                context,
                4, // 4、手机侧手动确认失败：网络连接异常
                "manualConfirmation",
                -1L,
                TimeUtils.getNetworkTime(),
                "network error can't connect"
            )
            return
        }

        Logger2.debug(TAG, "handleConfirmConnect -> startConnect")
        // StateFlags is enabled only for the duration of the startConnect call and is disabled
        // again before the confirmation coroutine is launched.
        StateFlags.setEnabled(true)
        ConnectManager.getInstanceLazy().startConnect()
        StateFlags.setEnabled(false)

        scope.launch(Dispatchers.IO) {
            // A missing extra still sends a confirmation, with an empty id.
            val manualConfirmId = intent.getStringExtra("manual_confirm_id") ?: ""
            val request = Confirmation(confirmId = manualConfirmId)
            // A failed request leaves the response null, and that null is only logged.
            val response = runCatching {
                service.manualConfirmation(request)
            }.getOrNull()
            Logger2.debug(TAG, response.toString())
        }
    }

    /**
     * The coroutine starts on the scope's own dispatcher; disConnect moves the network work onto
     * the given dispatcher, which defaults to IO.
     */
    private fun handleDisconnect(dispatcher: CoroutineDispatcher = Dispatchers.IO) {
        scope.launch {
            Logger2.debug(TAG, "handleDisconnect -> curr thread = ${Thread.currentThread().name}")

            disConnect(dispatcher)
        }
    }

    private fun handlePushCallbackConfirm(intent: Intent) {
        scope.launch {
            callbackConfirm(intent)
        }
    }

    suspend fun callbackConfirm(intent: Intent) {
        val uuid = intent.getStringExtra("uuid") ?: ""
        val pushType = intent.getStringExtra("push_type") ?: ""
        val sendTime = intent.getLongExtra("send_time", -1L)
        val receiveTime = intent.getLongExtra("receive_time", -1L)
        var errorMsg: String? = intent.getStringExtra("reason")

        // If pushClientMetrics throws, a fallback response with code -1 is used instead, which
        // forces the error-report branch below.
        val response = PushCallbackConfirm(uuid).let { request ->
            withContext(Dispatchers.IO) {
                runCatching {
                    service.pushClientMetrics(request)
                }.getOrDefault(
                    BaseResponse<String>(code = -1, "", "")
                )
            }
        }
        val responseCode = response.code
        // An error is reported if the sender supplied a reason or the server did not return code
        // 0. For example, with no reason and a failed call, the code is -1 and the report carries
        // the fallback response's message.
        if (!errorMsg.isNullOrEmpty() || responseCode == null || responseCode != 0) {
            Logger2.debug(TAG, "handlePushCallbackConfirm -> upload push error msg.")
            val context = OWorkApplication.getAppContext()
            // A reason taken from the intent wins over the server's message, which is used only
            // when the intent had none.
            errorMsg = if (errorMsg.isNullOrEmpty()) {
                response.msg ?: ""
            } else errorMsg
            StatsReporter.reportPushError(context, 1, pushType, sendTime, receiveTime, errorMsg)
        }
        Logger2.debug(TAG, "push callback result = $response")
    }

    suspend fun disConnect(dispatcher: CoroutineDispatcher) {
        // The disconnect event is reported even if the remote disconnect call fails, because that
        // failure is only logged.
        withContext(dispatcher) {
            Logger2.debug(TAG, "disconnect -> api service disconnect.")
            runCatching {
                service.disconnectDevice(DisconnectInfo())
            }.onFailure {
                Logger2.error(TAG, "handleDisconnect -> disconnect error: ${it.message}")
            }
            val context = OWorkApplication.getAppContext()
            StatsReporter.reportEvent(context, "disconnect_device")
        }

        Logger2.debug(TAG, "disconnect -> stopConnectAndExit")
        // Runs after the withContext block completes, so the stop happens only once the remote
        // call and the stats report are done.
        AppUtils.stopConnectAndExit()
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            Logger2.debug(TAG, "onStartCommand -> intent is null")
            return
        }

        // Unknown actions fall through without any effect, and MANUAL_CONFIRM is accepted but
        // ignored.
        when (intent.action) {
            "com.oplus.owork.connect.DISCONNECT" -> {
                handleDisconnect()
            }
            "com.oplus.owork.connect.MANUAL_CONFIRM" -> {
                // Nothing is done for this action
            }
            "com.oplus.owork.connect.MANUAL_CONFIRM_CONNECT" -> {
                handleConfirmConnect(intent)
            }
            "com.oplus.owork.connect.MANUAL_CONFIRM_CANCEL" -> {
                // A cancel only dismisses the sync notification; nothing is sent to the service.
                ConnectNotificationHelper.cancelSyncNotification()
            }
            "com.oplus.owork.connect.push.CALLBACK_CONFIRM" -> {
                handlePushCallbackConfirm(intent)
            }
        }
    }
}
