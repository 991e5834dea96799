/*
 * Holds the server's answer to a multi-part start. The multiPartId it returns is the value that
 * the part, ETag and completion requests send back, alongside a fileId, securityKey and PartUrl.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class MultiPartFileUrlInitResponse(
    @SerializedName("multiPartId")
    val multiPartId: String,
    @SerializedName("fileId")
    val fileId: String,
    @SerializedName("securityKey")
    val securityKey: String,
    @SerializedName("partUrl")
    val partUrl: PartUrl
)
