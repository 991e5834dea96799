/*
 * Downloads one file through FileDownloadRepository and reports the outcome in a DownloadResult.
 * download checks the file id against its base info, picks a target path and checks free storage
 * against the bytes still missing. It then merges any recorded DownloadInfo with the caller's,
 * saves it and hands it to the repository with a listener. The listener shares downloadResult and
 * needDownloadInfo with download: onStop and onError overwrite the status, and onProgress
 * throttles callbacks and fills in the record at 100 percent. Once the repository call returns,
 * handleDownloadedFile checks the file on disk and saves the record only on success.
 */
package com.oplus.owork.service.download

import android.content.Context
import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.owork.service.model.TransferStatus
import com.oplus.sdp.download.repository.FileDownloadRepository
import com.oplus.sdp.helper.StorageUtils
import com.oplus.sdp.helper.TimeoutChecker
import com.oplus.sdp.transfer.DownloadResult
import com.oplus.sdp.transfer.StatusCode
import com.oplus.sdp.transfer.model.DownloadInfo
import com.oplus.sdp.download3.DownloadListener
import com.oplus.sdp.util.Logger2
import java.io.File

class FileDownload(private val fileDownloadRepository: FileDownloadRepository) {

    /**
     * 取消下载
     */
    fun clear() {
        fileDownloadRepository.cancelDownload()
    }

    /**
     * 处理下载完成的文件
     * 1.判断文件是否存在
     * 2.保存下载文件信息
     */
    suspend fun handleDownloadedFile(downloadResult: DownloadResult, fileDownloadInfo: DownloadInfo) {
        if (downloadResult.isSuccess) {
            // A null path returns without saving anything and leaves the status as it was.
            val filePath = fileDownloadInfo.filePath ?: return
            val file = File(filePath)
            Logger2.d(TAG, "download finish file exists = ${file.exists()}")
            if (!file.exists()) {
                // A reported success with no file on disk becomes FAILURE, and the caller reads
                // this through the same result object.
                downloadResult.status = TransferStatus.FAILURE
                return
            }

            // 保存下载信息
            saveFileInfo(fileDownloadInfo)
        }
    }

    /**
     * 检查文件id有效性
     */
    suspend fun checkFileIdInvalid(fileBaseInfo: FileBaseInfo?, fileId: String): Boolean {
        // A true result means the id is invalid: the base info is missing or not complete, and the
        // stored download record for the id is removed.
        if (fileBaseInfo == null || !fileBaseInfo.isComplete) {
            Logger2.d(TAG, "Download $fileId file error, because status is invalid, not support download")
            fileDownloadRepository.removeDownloadInfo(fileId)
            return true
        }
        return false
    }

    /**
     * 下载文件
     *
     * @param context 上下文
     * @param downloadInfo 下载信息
     * @param progressCallback 文件进度回调
     * @param stopCallback 暂停回调
     */
    suspend fun download(
        context: Context,
        downloadInfo: DownloadInfo,
        progressCallback: (Long, Long, Long) -> Unit,
        stopCallback: (downloadBytes: Long, totalBytes: Long) -> Unit
    ): DownloadResult {
        val fileId = downloadInfo.fileId
        val fileBaseInfo = fileDownloadRepository.getFileBaseInfo(fileId)
        Logger2.d(TAG, "download -> fileBasicInfo = $fileBaseInfo")
        if (checkFileIdInvalid(fileBaseInfo, fileId)) {
            Logger2.d(TAG, "download -> invalid file id.")
            return DownloadResult(
                TransferStatus.FAILURE, StatusCode.invalidFileId
            )
        }
        val targetPathTmp = if (downloadInfo.filePath.isNullOrEmpty()) {
            Logger2.d(TAG, "Target path is null or empty, download file to default path.")
            downloadFilePath
        } else {
            downloadInfo.filePath!!
        }
        val file = File(targetPathTmp)
        // The space needed is fileSize minus the bytes already in the target file, so 10 MB with 4
        // MB present asks for 6 MB. A missing file has length 0, so the full size is needed. The
        // !! relies on checkFileIdInvalid having returned false for a null base info.
        if (!StorageUtils.hasEnoughStorage(context, fileBaseInfo!!.fileSize - file.length())) {
            Logger2.d(TAG, "Storage space is not sufficient.")
            return DownloadResult(
                TransferStatus.FAILURE,
                StatusCode.storageNotEnough
            )
        }

        // A recorded entry for this id takes precedence over the caller's object, but it always
        // receives the caller's filePath.
        val downloadInfoTmp = fileDownloadRepository.queryDownloadInfo(fileId)
        Logger2.d(TAG, "Recorded download params = $downloadInfoTmp")
        val needDownloadInfo = downloadInfoTmp ?: downloadInfo
        if (needDownloadInfo.filePath != downloadInfo.filePath) {
            needDownloadInfo.filePath = downloadInfo.filePath
        }
        Logger2.d(TAG, "download -> file exists = ${file.exists()}")
        // Without the file there is no partial data to resume, so the recorded state is reset.
        if (!file.exists()) {
            needDownloadInfo.reset()
        }

        // 更新文件大小
        needDownloadInfo.contentLength = fileBaseInfo!!.fileSize
        fileDownloadRepository.saveDownloadInfo(needDownloadInfo)

        val downloadResult = DownloadResult(TransferStatus.SUCCESS)
        // Captured before the transfer because onProgress counts bytes from this resume point and
        // adds this offset back.
        val oldCurrentLength = needDownloadInfo.currentLength
        fileDownloadRepository.download(
            needDownloadInfo,
            object : DownloadListener {
                // Per-listener state that throttles progress reports.
                private var lastProgress = 0L
                private var lastProgressUpdateTime = System.currentTimeMillis()

                override fun onStop(downloadBytes: Long, totalBytes: Long) {
                    Logger2.d(
                        TAG,
                        "download -> onStop downloadBytes = $downloadBytes ; totalBytes = $totalBytes"
                    )
                    // A stop is reported as ERROR, while onError gives FAILURE.
                    downloadResult.status = TransferStatus.ERROR
                    stopCallback.invoke(downloadBytes, totalBytes)
                }

                override fun onProgress(downloadBytes: Long, totalBytes: Long) {
                    val msgDownloadBytes = oldCurrentLength + downloadBytes
                    val msgTotalBytes = oldCurrentLength + totalBytes
                    // Integer percent of the offset totals: with 400 already stored, 300 of 600
                    // received gives 700 * 100 / 1000 = 70.
                    val progress = msgDownloadBytes.times(100).div(msgTotalBytes)
                    val currentTime = System.currentTimeMillis()
                    // 小于100时，根据时间更新进度
                    if (lastProgress != progress && progress < 100 && TimeoutChecker.isExpired(
                            currentTime, lastProgressUpdateTime, 1000L
                        )
                    ) {
                        Logger2.d(
                            TAG,
                            "download progress = $lastProgress - $progress ; $msgDownloadBytes - $msgTotalBytes"
                        )
                        lastProgress = progress
                        lastProgressUpdateTime = currentTime
                        progressCallback.invoke(progress, msgDownloadBytes, msgTotalBytes)
                        return
                    }

                    // 100时更新下载信息
                    if (lastProgress != progress && progress == 100L) {
                        lastProgress = progress
                        // The content length is replaced only while the record's status is 0.
                        if (needDownloadInfo.status == 0) {
                            needDownloadInfo.contentLength = msgDownloadBytes
                        }
                        downloadInfo.contentLength = msgDownloadBytes
                        downloadInfo.currentLength = msgTotalBytes
                        needDownloadInfo.currentLength = msgTotalBytes
                        needDownloadInfo.status = 4
                    }
                }

                override fun onError(msg: String) {
                    Logger2.d(TAG, "download -> onError = $msg")
                    downloadResult.status = TransferStatus.FAILURE
                }
            }
        )

        // Runs after the repository call returns and may turn the SUCCESS into FAILURE.
        handleDownloadedFile(downloadResult, needDownloadInfo)
        return downloadResult
    }

    /**
     * 保存文件下载信息
     */
    suspend fun saveFileInfo(downloadInfo: DownloadInfo) {
        // The same repository save used before the transfer starts.
        fileDownloadRepository.saveDownloadInfo(downloadInfo)
    }

    companion object {
        private const val TAG = "FileDownload"
        /**
         * Target used when the caller gives no filePath.
         */
        private const val downloadFilePath = "/storage/emulated/0/Download/OWork/"
    }
}
