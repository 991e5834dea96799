package com.oplus.owork.service.data.remote.body

import com.oplus.sdp.upload.ProgressListener
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * A [okhttp3.RequestBody] wrapper to monitor the progress
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {
    private var bufferedSink: BufferedSink? = null

    override fun contentLength(): Long = requestBody.contentLength()

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        // A fresh counting sink is built on each call around the sink passed in, so its running
        // byte count starts again for every write of the body.
        val currentSink = this.sink(sink).buffer()
        this.bufferedSink = currentSink
        requestBody.writeTo(currentSink)
        // Flushing pushes the buffered bytes through the counting sink, so the final progress
        // report fires before writeTo returns.
        currentSink.flush()
    }

    private fun sink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {

            private var bytesWritten = 0L
            /**
             * Read once. If the length is unknown (-1), done is never reported as true.
             */
            private val contentLength by lazy {
                this@ProgressRequestBody.contentLength()
            }

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // A 100-byte body written as 64 then 36 bytes reports 64/false, then 100/true.
                bytesWritten += byteCount
                listener.onProgress(
                    bytesWritten = bytesWritten,
                    contentLength = contentLength,
                    done = bytesWritten == contentLength
                )
            }
        }
    }
}
