/*
 * Uploads one local file in three steps: it asks the device API for an upload URL and key, streams
 * an encrypted copy of the file to that URL with a PUT, and then reports completion by file ID.
 * preInit returns the init response whose uploadUrl and securityKey uploadFile needs, so it must
 * run first, and uploadComplete follows a successful upload. The streams of the upload in progress
 * are kept in fields so that cancelUpload can cancel the HTTP call and close them. Progress flows
 * from the request body through a forwarder to the caller's listener.
 */
package com.oplus.owork.service.data.repository.datasource

import com.oplus.owork.service.data.remote.body.ProgressRequestBody
import com.oplus.owork.service.data.remote.model.BaseResponse
import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.owork.service.data.remote.model.SingleFileInitResponse
import com.oplus.sdp.helper.CipherStreams
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.transfer.model.UploadInfo
import com.oplus.sdp.download3.PartUploadListener
import com.oplus.sdp.upload.ProgressListener
import com.oplus.sdp.upload.StreamRequestBodies
import com.oplus.sdp.upload2.SingleInitRequestBuilder
import com.oplus.sdp.util.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 单文件上传
 */
class FileUploadDataSource(
    private val service: DeviceApi,
) {

    /**
     * Passes each progress callback on to the listener and also stores the latest sent and total
     * counts in shared Ref cells, so the upload method can report how far it got when an exception
     * ends it.
     */
    private class UploadProgressForwarder(
        private val sentBytes: Ref.LongRef,
        private val totalBytes: Ref.LongRef,
        private val listener: PartUploadListener,
    ) : ProgressListener {
        override fun onProgress(sent: Long, total: Long, finished: Boolean) {
            sentBytes.element = sent
            totalBytes.element = total
            listener.onProgress(sent, total, finished)
        }
    }

    companion object {
        private const val TAG = "FileUploadDataSource"
    }

    /**
     * Both streams are fields rather than locals so that cancelUpload can close them. Each upload
     * replaces them, so they refer to the upload started most recently.
     */
    private var fileInputStream: FileInputStream? = null
    private var encryptedStream: InputStream? = null

    /**
     * Calls are made on a client derived with newBuilder, which shares this client's dispatcher,
     * so cancelUpload finds those calls through this instance.
     */
    private val httpClient = OkHttpClient()

    /**
     * Returns true only for HTTP 200. Any other status returns false without calling
     * onUploadFailed. Only an exception triggers onUploadFailed, with the last forwarded counts,
     * which are zero if no progress was reported. The finally block closes the streams in every
     * case.
     */
    private fun internalUploadFileToOCS(
        fileInfo: UploadInfo,
        response: SingleFileInitResponse,
        listener: PartUploadListener,
    ): Boolean {
        val sentBytes = Ref.LongRef()
        val totalBytes = Ref.LongRef()
        var uploadSuccess = false
        try {
            val rawFile = File(fileInfo.absolutePath)
            fileInputStream = rawFile.inputStream()
            val fileLength: Long = rawFile.length()
            encryptedStream = CipherStreams.encryptStream(
                fileInputStream!!,
                response.securityKey,
            )
            // Encrypted size rounded up to the next full 16-byte block
            val partSize = (fileLength / 16L + 1) * 16L
            Logger2.debug(
                TAG,
                "internalUploadFileToOCS -> fileSize = $fileLength ; partSize = $partSize"
            )

            // The declared content length is partSize. For example, a 100-byte file gives (6 + 1)
            // * 16 = 112. A 32-byte file gives (2 + 1) * 16 = 48, a full extra block when the size
            // is already a multiple of 16.
            val fileBody = StreamRequestBodies.fromStream(
                encryptedStream!!,
                partSize
            )
            val uploadBody = ProgressRequestBody(
                fileBody,
                UploadProgressForwarder(sentBytes, totalBytes, listener)
            )
            val request = Request.Builder()
                .url(response.uploadUrl)
                .put(uploadBody)
                .build()

            // Sets 30-second connect and read timeouts for this call only. execute blocks the
            // calling thread until the response arrives, and use closes the response afterwards.
            httpClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
                .newCall(request).execute().use {
                val message = it.message
                val code = it.code
                Logger2.debug(
                    TAG,
                    "uploadFileToOCS -> message = $message ; code = $code"
                )
                if (code == 200) {
                    uploadSuccess = true
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "uploadFileToOCS -> error = $e")
            listener.onUploadFailed(sentBytes.element, totalBytes.element)
        } finally {
            encryptedStream?.close()
            fileInputStream?.close()
        }
        return uploadSuccess
    }

    /**
     * Any exception from building or sending the init request is logged and turned into null, so
     * callers see failure only as a null result.
     */
    private suspend fun preSignedURLs(fileInfo: UploadInfo): BaseResponse<SingleFileInitResponse>? {
        Logger2.debug(TAG, "preSingedURLs -> fileInfo = $fileInfo")
        try {
            val request = SingleInitRequestBuilder().buildSingleInitRequest(fileInfo)
            val response = service.initSingleFileUpload(request)
            return response
        } catch (e: Exception) {
            Logger2.error(TAG, "preSingedURLs -> error = $e")
        }
        return null
    }


    /**
     * Cancels every queued and running call on the shared dispatcher, and closes the stored
     * streams for each running call. Close errors are only logged, because the upload's finally
     * block also closes these streams.
     */
    fun cancelUpload() {
        Logger2.debug(
            TAG,
            "cancelUpload queuedCalls.Size = ${httpClient.dispatcher.queuedCalls().size}"
        )
        httpClient.dispatcher.queuedCalls().forEach {
            Logger2.debug(TAG, "cancelRequest -> queuedCalls request = ${it.request().tag()}")
            it.cancel()
        }
        Logger2.debug(
            TAG,
            "cancelRequest -> runningCalls.Size = ${httpClient.dispatcher.runningCalls().size}"
        )
        httpClient.dispatcher.runningCalls().forEach {
            Logger2.debug(TAG, "cancelRequest -> runningCalls -> request = ${it.request().tag()}")
            it.cancel()
            try {
                encryptedStream?.close()
                fileInputStream?.close()
            } catch (e: Exception) {
                Logger2.debug(TAG, "cancelRequest runningCalls -> error = $e")
            }
        }
    }

    /**
     * Returns the response's data field. Exceptions from the API call are not caught here and
     * reach the caller.
     */
    suspend fun obtainFileInfo(fileId: String): FileBaseInfo? {
        return service.getFileBasicInfo(fileId).data
    }

    suspend fun preInit(fileInfo: UploadInfo): SingleFileInitResponse? {
        val response = preSignedURLs(fileInfo)
        return response?.data
    }

    /**
     * Success depends on the response message matching "success" ignoring case, not on a status
     * code. Any exception gives false.
     */
    suspend fun uploadComplete(fileId: String): Boolean {
        return try {
            val result = service.completeSingleFileUpload(fileId)
            Logger2.debug(TAG, "uploadComplete -> uploadResult = $result")
            result.msg.equals("success", true)
        } catch (e: Exception) {
            Logger2.error(TAG, "uploadComplete error = $e")
            false
        }
    }

    /**
     * Runs the whole encrypted PUT on the calling thread and returns its result directly.
     */
    fun uploadFile(
        fileInfo: UploadInfo,
        response: SingleFileInitResponse,
        listener: PartUploadListener,
    ): Boolean {
        return internalUploadFileToOCS(fileInfo, response, listener)
    }
}
