package com.oplus.sdp.download

import com.oplus.owork.service.msgsync.encodeFileTransferMsg
import com.oplus.owork.service.msgsync.syncMessage
import com.oplus.owork.service.msgsync.syncSendMsg
import com.oplus.sdp.transfer.DownloadResult
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PrivacyStateChecker
import java.io.File

/**
 * Sends download state back over MsgSync as the task's FileTransferMsg, like FileUploadReply does
 * for uploads: state 3 progress, 0 success, 1 failure. Nothing is sent while not connected or
 * when the task has no reply message.
 */
object FileDownloadReply {
    private const val TAG = "FileDownloadReply"

    fun replyDownloadProgress(task: DownloadTaskInfo, transmitted: Long, fileSize: Long) {
        if (!PrivacyStateChecker.INSTANCE.isConnected()) return
        val msg = task.downloadReplyInfo ?: return
        msg.setTransmitted(transmitted)
        msg.setFileSize(fileSize)
        msg.setState(3)
        syncMessage(task.requestId, encodeFileTransferMsg(msg))
    }

    /** Reports the whole file as transferred; a failed download reports state 1. */
    suspend fun replyDownloadResult(task: DownloadTaskInfo, result: DownloadResult) {
        if (!PrivacyStateChecker.INSTANCE.isConnected()) return
        val msg = task.downloadReplyInfo
        if (msg == null) {
            Logger2.debug(TAG, "replyDownloadResult -> fileTransferMsg is null.")
            return
        }
        val length = task.downloadInfo.filePath?.let { File(it).length() } ?: 0L
        msg.setTransmitted(length)
        msg.setFileSize(length)
        msg.setState(if (result.isSuccess) 0 else 1)
        syncSendMsg(task.requestId, encodeFileTransferMsg(msg))
    }
}
