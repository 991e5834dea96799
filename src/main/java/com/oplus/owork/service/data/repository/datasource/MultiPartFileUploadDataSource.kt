/*
 * Runs the client side of a multipart file upload over DeviceApi and a private OkHttpClient. The
 * DeviceApi calls fetch the init data, the signed URL for each part and file info, report each
 * part's ETag and request the final merge, returning only the response's data field. Each part is
 * one encrypted byte range of a local file, sent by a blocking PUT to its signed URL. The stream
 * fields are shared between the part upload and cancelUpload, so a cancel can close the streams of
 * the part in flight. Because they are single fields, only the most recently opened part's streams
 * are tracked.
 */
package com.oplus.owork.service.data.repository.datasource

import com.oplus.owork.service.data.remote.body.ProgressRequestBody
import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.owork.service.data.remote.model.MultiPartFileUrlInitResponse
import com.oplus.owork.service.data.remote.model.MultiPartReportETagRequest
import com.oplus.owork.service.data.remote.model.MultiPartUploadCompleteRequest
import com.oplus.owork.service.data.remote.model.MultiPartUrlRequest
import com.oplus.owork.service.data.remote.model.PartTag
import com.oplus.sdp.helper.CipherStreams
import com.oplus.sdp.helper.RangeInputStream
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.upload2.MultiPartInitRequestBuilder
import com.oplus.sdp.transfer.model.MultiPartUploadInfo
import com.oplus.sdp.transfer.model.MultiPartUrl
import com.oplus.sdp.download3.PartUploadListener
import com.oplus.sdp.upload.ProgressListener
import com.oplus.sdp.upload.StreamRequestBodies
import com.oplus.sdp.util.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class MultiPartFileUploadDataSource(
    private val service: DeviceApi
) {

    /**
     * Set by uploadPartToOcs and closed either in its finally block or by cancelUpload when a
     * running call is cancelled; rangeStream is never closed directly here.
     */
    private var fileInputStream: FileInputStream? = null
    private var uploadStream: InputStream? = null
    private var rangeStream: RangeInputStream? = null

    // 为了方便取消分片上传请求
    private val httpClient = OkHttpClient()

    /**
     * 取消排队中和正在运行的上传请求
     * */
    fun cancelUpload() {
        // Cancels queued calls first, then running ones. Part PUTs made through clients built with
        // httpClient.newBuilder() share this dispatcher, and OkHttp counts synchronous execute()
        // calls as running, so they show up here.
        Logger2.debug(TAG, "cancelUpload -> queuedCalls.Size = ${httpClient.dispatcher.queuedCalls().size}")
        httpClient.dispatcher.queuedCalls().forEach {
            Logger2.debug(TAG, "cancelRequest -> queuedCalls request = ${it.request().tag()}")
            it.cancel()
        }
        Logger2.debug(TAG, "cancelUpload -> runningCalls.Size = ${httpClient.dispatcher.runningCalls().size}")
        httpClient.dispatcher.runningCalls().forEach {
            Logger2.debug(TAG, "cancelRequest -> runningCalls -> request = ${it.request().tag()}")
            it.cancel()
            // Closing the body streams as well as cancelling lets a blocked body write fail. A
            // close error is only logged, so the loop carries on cancelling the remaining calls.
            try {
                uploadStream?.close()
                fileInputStream?.close()
            } catch (e: Exception) {
                Logger2.debug(TAG, "cancelRequest runningCalls -> error = $e")
            }
        }
    }

    /**
     * 获取多段上传的分段url
     * */
    suspend fun getMultiPartSignedURLs(multiPartId: String, partNumber: Int): MultiPartFileUrlInitResponse? {
        Logger2.debug(TAG, "getMultiPartSignedURLs -> multiPartId = $multiPartId ; partNumber = $partNumber")
        // The part number is passed through unchanged; a null data field in the response becomes a
        // null result.
        val response = service.initMultiPartUrl(MultiPartUrlRequest(multiPartId, partNumber))
        return response.data
    }

    /**
     * 分段上传完毕之后，告诉服务器做合并
     * */
    suspend fun multiPartUploadComplete(multiPartId: String, eTag: List<PartTag>): Any? {
        Logger2.debug(TAG, "multiPartUploadComplete -> multiPartId = $multiPartId ; partTagLists = $eTag")
        val response = service.completeMultiPartUpload(MultiPartUploadCompleteRequest(multiPartId, eTag.toMutableList()))
        Logger2.debug(TAG, "multiPartUploadComplete -> response = ${response.data}")
        return response.data
    }

    private fun uploadPartToOcs(
        absPath: String,
        fileUrl: MultiPartUrl,
        securityKey: String,
        signedUrl: String,
        usePadding: Boolean,
        listener: PartUploadListener
    ): String {
        // Stays empty unless a response arrives with an Etag header, so an empty string is what
        // the caller gets on any failure.
        var eTag = ""
        Logger2.debug(TAG, "uploadFileToOCS -> fileUrl = $fileUrl")
        var sentSize = 0L
        var totalSize = 0L
        try {
            fileInputStream = FileInputStream(File(absPath))
            // Byte count of the part, for example startRange 0 and endRange 5242880 give 5242880
            // bytes, and that count is read from startRange.
            var length = fileUrl.endRange - fileUrl.startRange
            // 从 startRange 开始读取 总共 PartSize 长度的文件数据
            rangeStream = RangeInputStream(fileInputStream!!, fileUrl.startRange, length, true)
            Logger2.debug(
                TAG,
                "upload multi part file to ocs, startRange = ${fileUrl.startRange} - $length"
            )
            val cipherStream = if (usePadding) {
                // 带填充加密后的长度向上取整到 16 字节的整数倍
                length = (length / 16 + 1) * 16
                CipherStreams.encryptStream(rangeStream!!, securityKey)
            } else {
                CipherStreams.encryptStreamNoPadding(rangeStream!!, securityKey)
            }
            uploadStream = cipherStream
            // The adjusted length is used as the body's content length, so it must match what the
            // cipher stream actually produces.
            val requestBody = StreamRequestBodies.fromStream(cipherStream!!, length)
            val progressRequestBody = ProgressRequestBody(requestBody, object : ProgressListener {
                override fun onProgress(sent: Long, total: Long, isCompleted: Boolean) {
                    // The last reported sent and total values are kept so that the catch block can
                    // pass them to onUploadFailed.
                    sentSize = sent
                    totalSize = total
                    listener.onProgress(sent, total, isCompleted)
                }
            })
            val request = Request.Builder()
                .url(signedUrl)
                .put(progressRequestBody)
                .build()
            // newBuilder keeps httpClient's dispatcher and connection pool while setting 30-second
            // connect and read timeouts for this part. execute() blocks the calling thread until
            // the PUT finishes.
            val call = httpClient.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build().newCall(request).execute()
            Logger2.debug(TAG, "internalUploadMultiPartFileToOCS -> message = ${call.message} ; code = ${call.code}")
            // The header lookup is case-insensitive in OkHttp; a missing header yields an empty
            // ETag.
            eTag = call.header("Etag") ?: ""
            Logger2.debug(TAG, "internalUploadMultiPartFileToOCS -> result = $call ; eTag = $eTag")
            call.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "internalUploadMultiPartFileToOCS error = $e")
            // Any exception, including one raised by a cancel, is reported with the progress
            // reached so far, and the method then returns the empty ETag.
            listener.onUploadFailed(sentSize, totalSize)
        } finally {
            try {
                // This may repeat a close already done by cancelUpload; close errors are logged
                // rather than thrown.
                uploadStream?.close()
                fileInputStream?.close()
            } catch (e: Exception) {
                Logger2.error(TAG, "internalUploadMultiPartFileToOCS close error = $e")
            }
        }
        return eTag
    }

    /**
     * 获取分段上传必须的信息
     * */
    suspend fun preInit(fileUploadInfo: MultiPartUploadInfo): MultiPartFileUrlInitResponse? {
        // The builder turns the upload info into the init request, and only the data field of the
        // reply is returned.
        val multiPartRequest = MultiPartInitRequestBuilder().buildMultiPartInitRequest(fileUploadInfo)
        return service.initMultiPartFileUpload(multiPartRequest).data
    }

    /**
     * 获取文件基本信息
     * */
    suspend fun obtainFileInfo(fileId: String): FileBaseInfo? {
        Logger2.debug(TAG, "obtainFileInfo -> fileId = $fileId")
        return service.getFileBasicInfo(fileId).data
    }

    /**
     * 上传成功之后，告诉服务器
     *
     * @param eTag 服务器返回的
     * */
    suspend fun reportMultiPartETag(
        multiPartId: String,
        eTag: PartTag
    ): Boolean {
        Logger2.debug(TAG, "reportMultiPartETag -> multiPartId = $multiPartId ; partTag = $eTag")
        val reportETagRequest = MultiPartReportETagRequest(multiPartId, eTag)
        val response = service.reportMultiPartETag(reportETagRequest)
        Logger2.debug(TAG, "reportMultiPartETag -> response = $response")
        val data = response.data
        // Only the exact string "ok" counts as success; a null or any other data gives false.
        return data != null && data == "ok"
    }

    fun uploadFile(
        absolutePath: String,
        fileUrl: MultiPartUrl,
        securityKey: String,
        partUrl: String,
        usePadding: Boolean,
        listener: PartUploadListener
    ): String {
        // Public entry point that runs the blocking part upload on the caller's thread and returns
        // the part's ETag, or an empty string.
        return uploadPartToOcs(absolutePath, fileUrl, securityKey, partUrl, usePadding, listener)
    }

    companion object {
        const val TAG = "MultiPartFileUploadDataSource"
    }
}
