/*
 * Gson request body that reports an operation's state for one id. appId and category default to
 * "file" and 3, and source and target may be set after construction.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class SaveCompleteRequest(
    @SerializedName("id") val id: String,
    @SerializedName("appId") val appId: String = "file",
    @SerializedName("category") val category: Int = 3,
    @SerializedName("operation") val operation: String,
    @SerializedName("source") var source: String? = null,
    @SerializedName("target") var target: String? = null,
    @SerializedName("state") val state: Int
) {
    /**
     * state should hold STATE_SUCCESS (0) or STATE_FAILURE (1), but the constructor accepts any
     * Int.
     */
    companion object {
        const val STATE_SUCCESS = 0
        const val STATE_FAILURE = 1
    }
}
