package com.oplus.sdp.upload

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Request bodies that stream their bytes from an InputStream.
 */
object StreamRequestBodies {
    private val OCTET_STREAM = "application/octet-stream".toMediaType()

    /**
     * A body of [length] bytes read from [input] as it is written; the stream can be sent once.
     */
    fun fromStream(input: InputStream, length: Long, mediaType: MediaType = OCTET_STREAM): RequestBody =
        object : RequestBody() {
            override fun contentType(): MediaType = mediaType

            override fun contentLength(): Long = length

            override fun writeTo(sink: BufferedSink) {
                sink.writeAll(input.source())
            }
        }
}
