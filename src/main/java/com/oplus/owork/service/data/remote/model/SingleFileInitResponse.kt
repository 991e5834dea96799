/*
 * Gson model for a single-file init reply, holding a file id, an upload URL, a securityKey and an
 * expTimeMills Long.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class SingleFileInitResponse(
    @SerializedName("securityKey") val securityKey: String,
    @SerializedName("fileId") val fileId: String,
    @SerializedName("uploadUrl") val uploadUrl: String,
    @SerializedName("expTimeMills") val expTimeMills: Long
)
