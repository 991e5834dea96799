package com.oplus.sdp.upload

/**
 * Bytes of a request body written so far; [done] once all [contentLength] bytes are out.
 */
interface ProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
}
