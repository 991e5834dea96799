package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Only id, operation and state lack defaults; state takes STATE_SUCCESS or STATE_FAILURE.
 */
data class SaveCompleteRequest(
    @c("id") val id: String,
    @c("appId") val appId: String = "file",
    @c("category") val category: Int = 3,
    @c("operation") val operation: String,
    @c("source") var source: String? = null,
    @c("target") var target: String? = null,
    @c("state") val state: Int
) {
    companion object {
        const val STATE_SUCCESS = 0
        const val STATE_FAILURE = 1
    }
}
