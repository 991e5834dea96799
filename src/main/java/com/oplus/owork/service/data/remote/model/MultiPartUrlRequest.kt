/*
 * Asks about a single part, identified by the upload's multiPartId and the part's number.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class MultiPartUrlRequest(
    @SerializedName("multiPartId")
    val multiPartId: String,
    @SerializedName("partNumber")
    val partNumber: Int
)
