/*
 * Builds, posts and cancels the app's connection notifications through NotificationManager. Each
 * uses a fixed ID, so a later post replaces the earlier one and a cancel by that ID removes it.
 * ensureChannel creates each channel on demand before a builder uses it. The connected
 * notification goes through ConnectNotificationService when an activity is running, or is posted
 * directly with a five-minute timeout, and closeConnectNotification clears both paths. A separate
 * high-importance channel carries a one-minute confirmation prompt that opens
 * ConnectDialogActivity.
 */
package com.oplus.owork.connect

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.ui.connect.ConnectDialogActivity
import com.oplus.owork.ui.main.MainActivity
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.ResourceUtils

/**
 * Description :服务通知栏
 */
object ConnectNotificationHelper {

    private const val TAG = "ConnectNotificationManager"
    private const val NOTIFY_CHANNEL_CONNECT = "OWORK_CONNECT_NOTIFY"
    private const val NOTIFY_CHANNEL_CONFIRM = "OWORK_CONNECT_CONFIRM_NOTIFY"
    /**
     * IDs 998 and 999 from ConnectManager come in through cancelNotificationById and
     * showNotification and are not listed here.
     */
    private const val NOTIFY_ID_CONNECTED = 100
    private const val NOTIFY_ID_SYNCING = 997
    private const val NOTIFY_ID_CONFIRM = 1000

    fun buildNotifyAction2(icon: Icon, title: CharSequence, pendingIntent: PendingIntent) =
            Notification.Action.Builder(icon, title, pendingIntent)

    /**
     * The existing channels are scanned in order; a null channel list counts as empty and gives
     * false.
     */
    fun hasNotificationChannel(notificationManager: NotificationManager, channelId: String): Boolean {
        var has: Boolean = false
        for (channel in notificationManager.notificationChannels.orEmpty()) {
            if (channel.id == channelId) {
                has = true
                break
            }
        }
        return has
    }

    fun newBuilder(context: Context, channelId: String): Notification.Builder {
        return Notification.Builder(context, channelId)
    }

    /**
     * Both possible sources are cleared, because showConnectNotification may have used either the
     * service or a direct post under NOTIFY_ID_CONNECTED.
     */
    fun closeConnectNotification() {
        Logger2.debug(TAG, "closeConnectNotification is foreground service = ${isForegroundService()}")
        ConnectNotificationService.companion.closeNotification()
        cancelConnectNotification(OWorkApplication.getContext())
    }

    fun cancelConnectNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFY_ID_CONNECTED)
    }

    fun cancelNotificationById(id: Int) {
        val notificationManager = OWorkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

    /**
     * A null timeout leaves the notification without auto-dismiss. FLAG_NO_CLEAR stops the user
     * from swiping it away, so it stays until the timeout or a cancel by ID. Its action sends the
     * DISCONNECT intent to ConnectService.
     */
    fun buildConnectNotification(context: Context, title: String, contentText: String?, timeout: Long?): Notification {
        ensureChannel(context, NOTIFY_CHANNEL_CONNECT)
        val builder = newBuilder(context, NOTIFY_CHANNEL_CONNECT)
        timeout?.let { builder.setTimeoutAfter(it) }
        val disconnectIntent = Intent(context, ConnectService::class.java).apply {
            action = "com.oplus.owork.connect.DISCONNECT"
        }
        val disconnectIcon = Icon.createWithResource(context, R.drawable.ic_launcher)
        val disconnectPendingIntent = PendingIntent.getService(context, 0, disconnectIntent, PendingIntent.FLAG_IMMUTABLE)
        val action = buildNotifyAction2(disconnectIcon, context.getString(R.string.disconnect), disconnectPendingIntent).build()
        return builder
                .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
                .addAction(action)
                .setContentTitle(title)
                .setContentText(contentText)
                .setFlag(Notification.FLAG_NO_CLEAR, true)
                .setStyle(Notification.BigTextStyle().bigText(contentText))
                .setSmallIcon(R.drawable.ic_launcher)
                .build()
    }

    /**
     * The channel is created only when absent, so importance takes effect only at creation; a
     * later call with another importance leaves an existing channel unchanged.
     */
    fun ensureChannel(context: Context, channelId: String, importance: Int = NotificationManager.IMPORTANCE_DEFAULT) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!hasNotificationChannel(notificationManager, channelId)) {
            val channel = NotificationChannel(channelId, context.getString(R.string.connect_channel), importance)
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun buildConnectedNotification(context: Context, timeout: Long? = null): Notification {
        return buildConnectNotification(context, context.getString(R.string.connected_desc), context.getString(R.string.traffic_prompt), timeout)
    }

    fun cancelSyncNotification() {
        val notificationManager = OWorkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFY_ID_SYNCING)
    }

    fun cancelConfirmNotification() {
        val notificationManager = OWorkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFY_ID_CONFIRM)
    }

    /**
     * Returns OWorkApplication.isActivityRunning(), which decides between the service path and the
     * direct-post path in showConnectNotification.
     */
    fun isForegroundService(): Boolean {
        return OWorkApplication.isActivityRunning()
    }

    /**
     * With an activity running, the service shows the notification; otherwise it is posted
     * directly. Either way, the syncing and confirmation notifications are cancelled afterwards.
     */
    fun showConnectNotification() {
        val isForeground = isForegroundService()
        Logger2.debug(TAG, "showConnectNotification is foreground service = $isForeground")
        if (isForeground) {
            ConnectNotificationService.companion.showNotification()
        } else postConnectNotification(OWorkApplication.getContext())
        cancelSyncNotification()
        cancelConfirmNotification()
    }

    fun postConnectNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 5 * 60 * 1000 = 300000 ms, so the directly posted notification dismisses itself after
        // five minutes.
        manager.notify(NOTIFY_ID_CONNECTED, buildConnectedNotification(context, 5 * 60 * 1000L))
    }

    fun showConfirmNotification(manualConfirmId: String?) {
        Logger2.error(TAG, "showConfirmNotification when Screen off")
        val context = OWorkApplication.getContext()
        ensureChannel(context, NOTIFY_CHANNEL_CONFIRM, NotificationManager.IMPORTANCE_HIGH)
        val dialogIntent = Intent(context, ConnectDialogActivity::class.java)
        // A null confirm ID is stored as an empty string. Request code 0 is reused below, so
        // FLAG_UPDATE_CURRENT swaps the latest ID into an existing PendingIntent.
        dialogIntent.putExtra("manual_confirm_id", manualConfirmId ?: "")
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // clears any task the dialog already has.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val style = Notification.BigTextStyle()
        style.bigText(ResourceUtils.getString(R.string.connect_tips))
        val notification = newBuilder(context, NOTIFY_CHANNEL_CONFIRM)
                .setContentIntent(PendingIntent.getActivity(context, 0, dialogIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentText(ResourceUtils.getString(R.string.connect_tips))
                .setStyle(style)
                .setSmallIcon(R.drawable.ic_launcher)
                .setFlag(Notification.FLAG_NO_CLEAR, true)
                .setTimeoutAfter(60 * 1000L)
                .build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFY_ID_CONFIRM, notification)
    }

    /**
     * The caller's ID decides which entry is replaced, so repeated calls with one ID update a
     * single notification. Unlike the connected notification, it can be swiped away and has no
     * timeout.
     */
    fun showNotification(id: Int, title: String, desc: String?) {
        Logger2.debug(TAG, "showTestConnectNotification: $title, $desc")
        val context = OWorkApplication.getContext()
        ensureChannel(context, NOTIFY_CHANNEL_CONNECT)
        val intent = Intent(context, MainActivity::class.java)
        val notification = newBuilder(context, NOTIFY_CHANNEL_CONNECT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.drawable.ic_launcher)
                .build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, notification)
    }
}
