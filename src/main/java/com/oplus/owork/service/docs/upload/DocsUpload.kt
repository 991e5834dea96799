/*
 * Wraps a file uploader and a remote data source. uploadFile sends a local file by MD5-compared
 * partial upload, reports progress to an optional listener, and turns a CustomRuntimeException
 * into a failed result. The remaining calls pass ids and paths straight to the remote source, and
 * cancelUpload stops the uploader's transfer.
 */
package com.oplus.owork.service.docs.upload

import com.oplus.owork.service.model.FileDiffMetric
import com.oplus.owork.service.model.FileUploadMode
import com.oplus.owork.service.upload.FileUpload
import com.oplus.owork.util.CustomRuntimeException
import com.oplus.sdp.download.repository.FileRemoteDataSource
import com.oplus.sdp.transfer.UploadResult
import com.oplus.sdp.upload.UploadProgressListener
import com.oplus.sdp.util.Logger2

class DocsUpload(
    private val fileUpload: FileUpload,
    private val docsUploadRepository: FileRemoteDataSource
) {

    suspend fun uploadFile(
        filePath: String,
        listener: UploadProgressListener? = null
    ) =
        try {
            Logger2.debug(TAG, "uploadFile -> filePath = $filePath")
            fileUpload.uploadFile(
                filePath,
                FileDiffMetric.MD5,
                FileUploadMode.SPECIFY_PARTIAL_UPLOAD,
                callback = listener
            )
        } catch (e: CustomRuntimeException) {
            // Only CustomRuntimeException is caught, so other exceptions still reach the caller;
            // this failure becomes an UploadResult built with false.
            Logger2.errorWithCause(TAG, "uploadFile -> error", e)
            UploadResult(false)
        }

    suspend fun uploadToKingDocs(fileId: String): String {
        // 转入到云文档中
        Logger2.debug(TAG, "uploadToKingDocs -> fileId")

        // The id fetched from the remote source is returned unchanged.
        return docsUploadRepository.fetchServiceFileId(fileId)
    }

    suspend fun uploadDocs(sourceId: String, targetPath: String, source: String) {
        docsUploadRepository.saveDocsInfo(sourceId, targetPath, source)
    }

    fun cancelUpload() {
        Logger2.debug(TAG, "cancelUpload")
        // This class keeps no upload state of its own, so cancellation is left entirely to the
        // uploader.
        fileUpload.cancelUpload()
    }

    companion object {
        private const val TAG = "DocsUpload"
    }
}
