/*
 * Fetches the latest version of a document through the injected API and writes the response body
 * to a local path. Failures reach the caller only through the callback: a non-successful response,
 * a failed disk write or a CustomRuntimeException each lead to one onError call. A successful
 * write is only logged.
 */
package com.oplus.owork.service.data.repository.datasource

import com.oplus.owork.util.CustomRuntimeException
import com.oplus.sdp.callback.DownloadCallback
import com.oplus.sdp.helper.FileUtils
import com.oplus.sdp.network.KingDocsApi
import com.oplus.sdp.work.WorkStateHolder
import com.oplus.sdp.util.Logger2

class DocsDownloadDataSource(private val service: KingDocsApi) {
    private val requestTracker: WorkStateHolder = WorkStateHolder()

    companion object {
        private const val TAG = "DocsDownloadDataSource"
    }

    suspend fun download(fileId:String, filePath:String, downloadListener: DownloadCallback) {
        requestTracker.resume()
        try {
            val response = service.downloadLastVersionFile(fileId)
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response with a null body skips the write and triggers no callback.
                if (body != null) {
                    val isSuccess = FileUtils.writeFileToDisk(body, filePath)
                    Logger2.debug(
                        TAG, "download -> " +
                                "write to file: $isSuccess"
                    )
                    if (!isSuccess) {
                        downloadListener.onError("Write failed.")
                    }
                }
            } else {
                Logger2.debug(TAG, "response is not success.")
                downloadListener.onError("download error: response is not success.")
            }
        } catch (e: CustomRuntimeException) {
            // Only CustomRuntimeException is caught, so any other exception propagates out of this
            // suspend function to the caller.
            Logger2.error(TAG, "download -> error = $e")
            downloadListener.onError("download error: ${e.message}")
        }
    }
}
