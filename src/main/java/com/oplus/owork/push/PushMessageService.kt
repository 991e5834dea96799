/*
 * Handles data push messages by parsing their JSON content into PushMessageEntity and acting on
 * its type. Depending on the type, the service exits the app, shows a manual confirm, starts a
 * connection (with or without a password check), or turns the connect switch off and clears the
 * stored password. Network readiness and the switch state are read once at the start, and each
 * branch checks them. A CPU wake lock is taken on entry and released on the way out, unless a
 * branch sets skipStopWakeLock, in which case it stays held. Every parsed or failed message is
 * acknowledged by pushCallbackConfirm, which sends a confirm intent to ConnectService.
 */
package com.oplus.owork.push

import android.content.Context
import android.content.Intent
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.owork.connect.ConnectService
import com.oplus.owork.util.PreferencesUtils
import com.oplus.owork.util.WakeLockManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.sdp.push.PushMessageUtils
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.EncryptedPasswordStore
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.StateFlags
import com.oplus.sdp.util.StatsReporter
import com.oplus.sdp.util.TimeUtils

class PushMessageService : DataMessageCallbackService() {
    /**
     * One Gson instance is reused for every message this service receives.
     */
    private val jsonParser = Gson()

    override fun processMessage(context: Context, dataMessage: DataMessage) {
        Logger2.debug(TAG, "processMessage start...")
        // Set to true only when a connection was started or checkConnectPassword returns true; the
        // final release is then skipped.
        var skipStopWakeLock = false
        // The lock is taken before any work, so every exit must release it: the timeout path
        // releases it itself, and all other paths release it at the end.
        WakeLockManager.getInstance().acquireCpuWakeLock(context)

        // These snapshots gate the branches below; connect=false with switchOpen=true is the only
        // pair that lets the manual-confirm and connect branches act.
        val connect = ConnectManager.getInstanceLazy().isNetworkReady()
        val switchOpen = ConnectConfigSyncManager.getInstance().isConnectSwitchOn()
        // The raw content may carry the connect password, so it is not logged
        Logger2.debug(TAG, "Receive push, connect=$connect, switchState=$switchOpen")

        var password = ""
        val receiveTimeMillis: Long = TimeUtils.getNetworkTime()
        var messageEntity: PushMessageEntity? = null
        try {
            // Only JsonParseException is caught. On a parse failure messageEntity stays null, the
            // confirm carries "json parse error", and the block below is skipped.
            messageEntity = jsonParser.fromJson(dataMessage.content, PushMessageEntity::class.java)
                    ?: throw JsonParseException("empty push content")
            password = messageEntity.password ?: ""
        } catch (e: JsonParseException) {
            Logger2.errorWithCause(TAG, e)
            pushCallbackConfirm(context, null, null, null, receiveTimeMillis, "json parse error")
        }
        messageEntity?.apply {
            // The confirm is sent before the timeout check, so even a timed-out message is
            // acknowledged with a null reason.
            pushCallbackConfirm(context, uuId, type, createTimeMillis, receiveTimeMillis, null)
            if (PushMessageUtils.isTimeout(this)) {
                Logger2.error(TAG, "doesn't need to handle message, " + "notification is TIMEOUT")
                // Code 2 marks a timeout; a missing createTimeMillis is reported as -1.
                StatsReporter.reportPushError(
                        context,
                        2,
                        type ?: PushMessageEntity.PUSH_TYPE_UNKNOWN,
                        createTimeMillis ?: -1L,
                        receiveTimeMillis,
                        "notification is TIMEOUT"
                )
                WakeLockManager.getInstance().release()
                return
            }
            // This is only a stats report; processing continues after it.
            if (connect && switchOpen) {
                StatsReporter.reportPushError(
                        context,
                        3,
                        type ?: PushMessageEntity.PUSH_TYPE_UNKNOWN,
                        createTimeMillis ?: -1L,
                        receiveTimeMillis,
                        "connected and switch opened")
            }
            // A message with no type is treated as a password-only push, and the result of
            // checkConnectPassword decides whether the wake lock stays held.
            if (type.isNullOrEmpty()) {
                skipStopWakeLock = PushMessageUtils.checkConnectPassword(password, connect, switchOpen)
                // This leaves only the apply block, so the end log and the wake-lock release below
                // still run.
                return@apply
            }

            Logger2.debug(TAG, "push message type = $type, confirmId = $confirmId")
            when (type) {
                PushMessageEntity.PUSH_TYPE_DISCONNECT -> {
                    AppUtils.stopConnectAndExit()
                }

                PushMessageEntity.PUSH_TYPE_MANUAL_CONFIRM -> {
                    // A confirm is shown only while the network is not ready and the switch is on;
                    // the connect notification is closed first.
                    if (!connect && switchOpen) {
                        ConnectNotificationHelper.closeConnectNotification()
                        PushMessageUtils.showConnectConfirm(this@PushMessageService, confirmId)
                    } else {
                        Logger2.error(TAG, "doesn't need to show manual confirm, isConnect = $connect, isSwitchOpen = $switchOpen")
                    }
                }

                PushMessageEntity.PUSH_TYPE_PASSWORD -> {
                    var result = ConnectConfigSyncManager.getInstance().verifyPassword(password)
                    if (!result) {
                        // 使用推送中的密码再验证一次
                        result = ConnectConfigSyncManager.getInstance().verifyPassword(this.password ?: "")
                    }
                    if (!result) {
                        Logger2.error(TAG, "password check error")
                    }
                    // A connection starts only after a successful check. StateFlags is enabled
                    // just for the startConnect call, and the wake lock is kept held afterwards.
                    if (!connect && switchOpen && result) {
                        StateFlags.setEnabled(true)
                        ConnectManager.getInstanceLazy().startConnect()
                        StateFlags.setEnabled(false)
                        skipStopWakeLock = true
                    }
                }

                PushMessageEntity.PUSH_TYPE_PASSWORD_EMPTY -> {
                    // Unlike the password type, this connects without any password check.
                    if (!connect && switchOpen) {
                        StateFlags.setEnabled(true)
                        ConnectManager.getInstanceLazy().startConnect()
                        StateFlags.setEnabled(false)
                        skipStopWakeLock = true
                    }
                }

                PushMessageEntity.PUSH_TYPE_REMOVE_DEVICE -> {
                    // The cleanup steps below run inside the callback passed to
                    // updateConnectSwitch.
                    ConnectConfigSyncManager.getInstance().updateConnectSwitch(false) {
                        val notificationHelper = ConnectNotificationHelper
                        // This is read before closeConnectNotification, so it reflects the state
                        // before the notification is closed.
                        val isUserStartApp = notificationHelper.isForegroundService()
                        notificationHelper.closeConnectNotification()
                        EncryptedPasswordStore.resetConnectPassword()
                        val key: String = OWorkApplication.sAppContext.getString(R.string.preference_connect_switch)
                        PreferencesUtils.putValue(key, false, false)
                        StatsReporter.reportEvent(
                                context,
                                "unbind_device"
                        )
                        Logger2.debug(TAG, "processMessage -> Remove Device -> isUserStartApp = $isUserStartApp")
                        // When the foreground service is running, a local broadcast with
                        // is_switch_on=false goes out; otherwise an exit is scheduled with a delay
                        // of 0.
                        if (isUserStartApp) {
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(Intent("com.oplus.owork.ACTION_CONNECT_SWITCH").putExtra("is_switch_on", false))
                        } else {
                            AppUtils.scheduleExitWithDefault(0L, 1, null)
                        }
                    }
                }

                else -> {
                    // Code 1 marks a type matching none of the constants above.
                    StatsReporter.reportPushError(
                            context,
                            1,
                            type ?: PushMessageEntity.PUSH_TYPE_UNKNOWN,
                            createTimeMillis ?: -1L,
                            receiveTimeMillis,
                            "unknown push message type"
                    )
                    Logger2.error(TAG, "unknown push message type")
                }
            }
        }
        Logger2.debug(TAG, "processMessage end... , skipStopWakeLock:$skipStopWakeLock")
        if (!skipStopWakeLock) {
            WakeLockManager.getInstance().release()
        }
    }

    /**
     * Acknowledges a push to ConnectService with its uuid, type, send and receive times, and a
     * reason that is null for a parsed message and "json parse error" for a failed one.
     */
    private fun pushCallbackConfirm(
            context: Context,
            uuid: String?,
            pushType: String?,
            sendTime: Long?,
            receiveTime: Long?,
            reason: String?
    ) {
        // A null or empty uuid is always sent as an empty string, so the extra is never null.
        val pushUuid = if (uuid.isNullOrEmpty()) {
            ""
        } else {
            uuid
        }
        try {
            val intent = Intent(context, ConnectService::class.java).apply {
                action = "com.oplus.owork.connect.push.CALLBACK_CONFIRM"
                putExtra("uuid", pushUuid)
                putExtra("push_type", pushType)
                putExtra("send_time", sendTime)
                putExtra("receive_time", receiveTime)
                putExtra("reason", reason)
            }
            // startService can throw, for example under Android background-start limits; the catch
            // logs and swallows the error so that push handling carries on.
            startService(intent)
        } catch (t: Throwable) {
            Logger2.error(TAG, "pushCallbackConfirm start ConnectService error e = $t")
        }
    }

    companion object {
        private const val TAG = "PushMessageService"
    }
}
