/*
 * Wraps an OkHttp response body so that each read through source() reports the running byte count
 * to a DownloadListener, and ends the stream early once the WorkStateHolder reports it is stopped.
 * source() builds the counting, buffered source lazily and reuses it. close() releases the wrapped
 * body and its sources, then calls controller.start().
 */
package com.oplus.sdp.download3

import com.oplus.sdp.util.Logger2
import com.oplus.sdp.work.WorkStateHolder
import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.internal.closeQuietly
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody
/**
 * 构造
 */
(
    private val responseBody: ResponseBody,
    private val listener: DownloadListener,
    private val controller: WorkStateHolder
) : ResponseBody() {
    companion object {
        private const val TAG = "DownloadResponseBody"
    }

    // Created on the first source() call and reused afterwards, so one counting wrapper holds the
    // byte total for this body.
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = responseBody.source().wrapSource().buffer()
        }
        return bufferedSource!!
    }

    private fun Source.wrapSource(): Source {
        var totalBytes = 0L
        return object : ForwardingSource(this) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // The stop check comes after the underlying read. When stopped, -1 is returned so
                // the caller treats the stream as finished, and onStop gets the total from before
                // this read.
                return if (controller.isStopped) {
                    Logger2.debug(TAG, "read -> isPause")
                    listener.onStop(totalBytes, responseBody.contentLength())
                    -1L
                } else {
                    // End of stream (-1) adds nothing, so onProgress still fires with the
                    // unchanged total.
                    totalBytes += if (bytesRead != -1L) bytesRead else 0L
                    listener.onProgress(totalBytes, contentLength())
                    bytesRead
                }
            }
        }
    }

    override fun close() {
        super.close()
        Logger2.debug(TAG, "close")
        responseBody.close()
        responseBody.source().closeQuietly()
        bufferedSource?.closeQuietly()

        // Called last, after the body and both sources have been closed.
        controller.start()
    }
}
