/*
 * Uploads a local file and reports the result as an UploadResult, choosing between a
 * single-request repository and a multipart repository by file size or mode. uploadFile checks
 * that the file exists, doUpload picks the repository, and an empty returned id is treated as
 * failure. Two nested adapters turn each repository's progress callbacks into
 * UploadProgressListener calls. Cancelling and removing saved upload info are sent to both
 * repositories, since the caller does not know which one handled a path.
 */
package com.oplus.owork.service.upload

import com.oplus.owork.service.data.repository.FileUploadRepository
import com.oplus.owork.service.model.FileDiffMetric
import com.oplus.owork.service.model.FileUploadMode
import com.oplus.sdp.download3.PartUploadListener
import com.oplus.sdp.transfer.model.UploadInfo
import com.oplus.sdp.download.repository.FileUploadDataSource2
import com.oplus.sdp.download.repository.FileUploadProgressListener
import com.oplus.sdp.upload.UploadProgressListener
import com.oplus.sdp.transfer.StatusCode
import com.oplus.sdp.transfer.UploadResult
import com.oplus.sdp.util.Logger2
import java.io.File

class FileUpload(
    private val fileUploadRepository: FileUploadRepository,
    private val multiPartFileUploadRepository: FileUploadDataSource2,
){
    /**
     * Returns a fileNotExist status for a missing path, a bare failure when the repository yields
     * an empty id, and otherwise success carrying that id.
     */
    suspend fun uploadFile(
        path:String,
        metric: FileDiffMetric = FileDiffMetric.MD5,
        mode: FileUploadMode = FileUploadMode.AUTO_BY_FILE_SIZE,
        callback: UploadProgressListener? = null,
    ):UploadResult{
        val file = File(path)
        if (!file.exists()){
            Logger2.debug(TAG,"Upload file not exists.")
            return UploadResult(false, "", StatusCode.fileNotExist)
        }
        val fileId =  doUpload(file, metric, mode, callback)
        if (fileId.isEmpty()){
            Logger2.debug(TAG,"Upload file's fileId is empty.")
            return UploadResult(false)
        }
        return UploadResult(true, fileId)
    }
    private suspend fun doUpload(
        file: File,
        metric: FileDiffMetric,
        mode: FileUploadMode,
        callback: UploadProgressListener?
    ): String {
        // That is 16,777,216 bytes: a 20 MiB file goes multipart even in AUTO_BY_FILE_SIZE, while
        // a 1 MiB file goes through the single-request path unless partial upload is requested.
        val defaultThreshold: Long = 16 *1024*1024
        // Files larger than the threshold, or an explicit partial upload, go through the multipart repository.
        val usePartUpload = file.length() > defaultThreshold
            || mode == FileUploadMode.SPECIFY_PARTIAL_UPLOAD
        return if (usePartUpload) {
            multiPartFileUploadRepository.upload(file, metric,MultiPartProgressListener(file,callback))
        } else {
            fileUploadRepository.upload(buildFileInfo(file), metric, UploadCallbackAdapter(callback))
        }
    }
    /**
     * Cancels on both repositories, whichever one is actually running.
     */
    fun cancelUpload(){
        Logger2.debug(TAG,"cancelUpload")
        fileUploadRepository.cancelUpload()
        multiPartFileUploadRepository.cancelUpload()
    }
    /**
     * Clears stored state for the path in both repositories, one after the other.
     */
    suspend fun removeUploadInfo(path: String) {
        fileUploadRepository.removeUploadInfo(path)
        multiPartFileUploadRepository.removeUploadInfo(path)
    }
    /**
     * Builds the descriptor from the file's absolute path, name, last-modified time and current
     * length.
     */
    private fun buildFileInfo(file: File): UploadInfo {
        return UploadInfo(file.absolutePath, file.name, file.lastModified(), file.length(), "", null, "init")
    }
    class MultiPartProgressListener(private val file: File,
                                    private val callback:UploadProgressListener?):
        FileUploadProgressListener {
        override fun onProgress(isCompleted: Long, currentProgress: Long, speed: Long) {
            // Reports the sum of the first two arguments as bytes done, measured against the
            // file's length at the time of the call.
            callback?.onUploadProgress(isCompleted+currentProgress,file.length())
        }

        override fun onComplete(endProgress: Long, endTime: Long, speed: Long) {
            callback?.onUploadProgress(endProgress+endTime,file.length())
        }
    }
    class UploadCallbackAdapter(private val callback: UploadProgressListener?):
        PartUploadListener {
        override fun onProgress(uploaded: Long, total: Long) {
            callback?.onUploadProgress(uploaded,total)
        }

        /**
         * Part completion is forwarded as plain progress, so the isComplete flag is ignored.
         */
        override fun onPartComplete(uploaded: Long, total: Long, isComplete: Boolean) {
            callback?.onUploadProgress(uploaded,total)
        }
    }
    companion object{
        const val TAG = "FileUpload"
    }
}
