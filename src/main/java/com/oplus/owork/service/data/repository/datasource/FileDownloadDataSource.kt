/*
 * Downloads a file by id with a GET to a fixed server path. It resumes from a saved byte offset
 * through a Range header and writes the body to the target path. The same WorkStateHolder is
 * resumed at the start, passed to the request and stopped by cancel(). A non-successful status, a
 * failed write and any exception are each reported through onError. The stored response is closed
 * in finally.
 */
package com.oplus.owork.service.data.repository.datasource

import com.oplus.owork.OWorkApplication
import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.sdp.download3.DownloadListener
import com.oplus.sdp.helper.FileUtils
import com.oplus.sdp.helper.OkHttpUtils
import com.oplus.sdp.helper.ServerConfig
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.work.WorkStateHolder
import com.oplus.sdp.transfer.model.DownloadInfo
import com.oplus.sdp.util.Logger2
import okhttp3.Response

class FileDownloadDataSource(private val service: DeviceApi) {
    private val requestTracker: WorkStateHolder = WorkStateHolder()
    /**
     * Kept as a field so the finally block can close it; it persists across calls on this
     * instance.
     */
    private var response: Response? = null

    companion object {
        private const val TAG = "FileDownloadDataSource"
        private const val BASE_FILE_DOWNLOAD =
            "owork-server/mobile/file-upload/common-file-download"
    }

    /**
     * Read once when the instance is built, so the URL does not follow later config changes.
     */
    private val baseUrl = ServerConfig.getInstance().getAlbUrl()

    fun download(downloadInfo: DownloadInfo, downloadProgressListener: DownloadListener) {
        requestTracker.resume()
        val url: String = baseUrl + BASE_FILE_DOWNLOAD
        val params = HashMap<String, String>()
        params["fileId"] = downloadInfo.fileId
        params["contentInLine"] = "false"
        val headers = HashMap<String, String>()
        // With currentLength 1000 and contentLength 5000 the header becomes bytes=1000-4999, where
        // 4999 is the inclusive last byte; at 0 no Range is sent and the whole file is requested.
        val startPoint: Long = downloadInfo.currentLength
        val endPoint: Long = downloadInfo.contentLength
        // Resume from the already downloaded length
        if (startPoint != 0L) headers["Range"] = "bytes=$startPoint-${endPoint - 1L}"
        try {
            // The requestTracker passed here is the same one that cancel() stops.
            response = OkHttpUtils.doGet(
                OWorkApplication.helper.getAppContext(), url, params, headers,
                30 * 1000, 30 * 1000, downloadProgressListener, requestTracker
            )
            Logger2.debug(
                TAG,
                "download -> " +
                        "isSuccessful = ${response?.isSuccessful} ; $startPoint ; $endPoint"
            )
            response?.let {res->
                if (res.isSuccessful) {
                    val body = res.body
                    // A successful response with a null body writes nothing and triggers no
                    // callback.
                    if (body != null) {
                        Logger2.debug(
                            TAG,
                            "download -> responseBodyLength = ${body.contentLength()}"
                        )
                        // If filePath is null the write is skipped and isSuccess stays false, so
                        // the listener gets "write failed".
                        var isSuccess = false
                        downloadInfo.filePath?.let{
                            // currentLength goes along with the path, the same offset used as the
                            // Range start.
                            isSuccess = FileUtils.writeFileToDisk(body, it, downloadInfo.currentLength)
                        }

                        Logger2.debug(
                            TAG,
                            "download -> " +
                                    "write to file $isSuccess"
                        )
                        if (!isSuccess) {
                            downloadProgressListener.onError("write failed")
                        }
                    }
                } else {
                    // Any status outside 200–299 is reported with its numeric code, for example
                    // "download failed: 404".
                    downloadProgressListener.onError("download failed: ${res.code}")
                }
            }

        } catch (e: Exception) {
            // Every Exception is caught here, so failures reach the listener instead of the
            // caller.
            Logger2.errorWithCause(TAG, "download -> error", e)
            downloadProgressListener.onError("download error: $e")
        } finally {
            response?.close()
        }
    }

    /**
     * Stops the tracker that download() resumed and passed to the request.
     */
    fun cancel(){
        requestTracker.stop()
    }

    suspend fun obtainFileBasicInfo(
        fileId: String
    ): FileBaseInfo? {
        // Returns the response's data field, which is null when the payload is absent.
        return service.getFileBasicInfo(fileId).data
    }

}
