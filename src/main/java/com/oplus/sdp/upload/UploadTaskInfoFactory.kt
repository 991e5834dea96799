package com.oplus.sdp.upload

import android.os.Bundle

/**
 * Reads an upload task from the extras of a start intent: "requestId" and "filePath".
 */
object UploadTaskInfoFactory {
    fun fromBundle(bundle: Bundle?): UploadTaskInfo? {
        val requestId = bundle?.getString("requestId") ?: return null
        val filePath = bundle.getString("filePath") ?: return null
        return UploadTaskInfo(requestId, filePath, null)
    }
}
