package com.oplus.sdp.download

import android.os.Bundle
import com.oplus.sdp.transfer.model.DownloadInfo

/**
 * Reads a download task from the extras of a start intent: "requestId", "fileId" and the target
 * "filePath".
 */
object DownloadTaskInfoFactory {
    fun fromBundle(bundle: Bundle?): DownloadTaskInfo? {
        val requestId = bundle?.getString("requestId") ?: return null
        val fileId = bundle.getString("fileId") ?: return null
        return DownloadTaskInfo(requestId, DownloadInfo(fileId, bundle.getString("filePath"), -1L, 0L, 0, 0L))
    }
}
