package com.oplus.sdp.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.oplus.owork.R
import java.io.File

/**
 * Shows the notifications of the file transfers on one channel: download progress and the
 * download summary, upload progress, and progress and result of a document upload. The subclass
 * builds each notification; this class decides when it is posted, replaced or removed.
 */
abstract class BaseNotificationManager(val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Counts of the downloads into [downloadDir] finished since the last clearAll. */
    private var downloadDone: DownloadDoneNotificationInfo? = null
    private var downloadDir: String? = null

    abstract fun createDownloadProgressNotification(channelId: String, requestId: String, progress: Int, fileName: String): Notification

    abstract fun createUploadProgressNotification(channelId: String, requestId: String, progress: Int, fileName: String): Notification

    abstract fun createDocUploadProgressNotification(channelId: String, requestId: String, progress: Int, fileName: String): Notification

    abstract fun createOpenDocDoneNotification(channelId: String): Notification

    abstract fun createDocUploadFailNotification(channelId: String, filePath: String): Notification

    abstract fun createDownloadDoneNotification(
        channelId: String, filePath: String, fileName: String, info: DownloadDoneNotificationInfo
    ): Notification

    private fun post(id: Int, notification: Notification) {
        ensureChannel()
        manager.notify(id, notification)
    }

    private fun ensureChannel() {
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    fun notifyDownloadProgress(requestId: String, progress: Int, filePath: String) {
        post(ID_DOWNLOAD_PROGRESS, createDownloadProgressNotification(CHANNEL_ID, requestId, progress, File(filePath).name))
    }

    /** Replaces the progress with the summary of the downloads into [dirPath]. */
    @Synchronized
    fun notifyDownloadResult(fileName: String, dirPath: String, success: Boolean) {
        manager.cancel(ID_DOWNLOAD_PROGRESS)
        val info = downloadDone?.takeIf { downloadDir == dirPath } ?: DownloadDoneNotificationInfo(ID_DOWNLOAD_DONE, dirPath, 0, 0)
        downloadDir = dirPath
        if (success) info.setSuccessCount(info.successCount() + 1) else info.setFailureCount(info.failureCount() + 1)
        downloadDone = info
        post(ID_DOWNLOAD_DONE, createDownloadDoneNotification(CHANNEL_ID, dirPath, fileName, info))
    }

    /** Removes the transfer progress notifications and starts a new download summary. */
    @Synchronized
    fun clearAll() {
        manager.cancel(ID_DOWNLOAD_PROGRESS)
        manager.cancel(ID_UPLOAD_PROGRESS)
        manager.cancel(ID_DOC_PROGRESS)
        downloadDone = null
        downloadDir = null
    }

    fun updateUploadProgress(requestId: String, progress: Int, filePath: String) {
        post(ID_UPLOAD_PROGRESS, createUploadProgressNotification(CHANNEL_ID, requestId, progress, File(filePath).name))
    }

    /** The upload stopped, paused or finished: its progress notification goes away. */
    fun stopService() {
        manager.cancel(ID_UPLOAD_PROGRESS)
    }

    /** A document upload starts; the channel its notifications use is made ready. */
    fun showUploadStart() {
        ensureChannel()
    }

    fun showUploadProgress(requestId: String, percent: Int, filePath: String) {
        post(ID_DOC_PROGRESS, createDocUploadProgressNotification(CHANNEL_ID, requestId, percent, File(filePath).name))
    }

    fun dismiss() {
        manager.cancel(ID_DOC_PROGRESS)
    }

    fun showUploadSuccess() {
        post(ID_DOC_RESULT, createOpenDocDoneNotification(CHANNEL_ID))
    }

    fun showUploadFailure(filePath: String) {
        post(ID_DOC_RESULT, createDocUploadFailNotification(CHANNEL_ID, filePath))
    }

    companion object {
        private const val CHANNEL_ID = "OWORK_TRANSFER_NOTIFY"

        /** Ids apart from the connection notifications (100, 997-1000). */
        private const val ID_DOWNLOAD_PROGRESS = 2001
        private const val ID_DOWNLOAD_DONE = 2002
        private const val ID_UPLOAD_PROGRESS = 2003
        private const val ID_DOC_PROGRESS = 2004
        private const val ID_DOC_RESULT = 2005
    }
}
