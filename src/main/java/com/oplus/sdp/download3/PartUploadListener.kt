package com.oplus.sdp.download3

/**
 * Progress of one uploaded body: a whole file, or one part of a multipart upload.
 */
interface PartUploadListener {
    fun onProgress(uploaded: Long, total: Long)

    /** The body ended after [uploaded] of [total] bytes; [isComplete] is false when it broke off. */
    fun onPartComplete(uploaded: Long, total: Long, isComplete: Boolean)

    /** Progress as the request body reports it; the report with [finished] set completes the body. */
    fun onProgress(uploaded: Long, total: Long, finished: Boolean) {
        onProgress(uploaded, total)
        if (finished) onPartComplete(uploaded, total, true)
    }

    /** The upload failed after [uploaded] of [total] bytes. */
    fun onUploadFailed(uploaded: Long, total: Long) = onPartComplete(uploaded, total, false)
}
