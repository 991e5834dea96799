/*
 * Holds five values Gson reads from a JSON response, each bound to its same-named key, with
 * docVersion the only numeric one, read as Int.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class KingDocsDownloadInfoResponse(
    @SerializedName("originFileId")
    val originFileId: String,
    @SerializedName("kingDocsRelationId")
    val kingDocsRelationId: String,
    @SerializedName("docVersion")
    val docVersion: Int,
    @SerializedName("lastVersionFileId")
    val lastVersionFileId: String,
    @SerializedName("kingDocsFileStatus")
    val kingDocsFileStatus: String
)
