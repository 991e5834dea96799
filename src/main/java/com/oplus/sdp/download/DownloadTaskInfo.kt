package com.oplus.sdp.download

import com.oplus.sdp.filetransfer.FileTransferMsg
import com.oplus.sdp.transfer.model.DownloadInfo

/**
 * A download task: the request it answers, what to download where, and the transfer message that
 * progress and the result are reported back on.
 */
data class DownloadTaskInfo(
    val requestId: String,
    val downloadInfo: DownloadInfo,
    var downloadReplyInfo: FileTransferMsg? = null
)
