/*
 * Reports a single part's PartTag under the multiPartId of its upload.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class MultiPartReportETagRequest(
    @SerializedName("multiPartId")
    val multiPartId: String,
    @SerializedName("partTag")
    val partTag: PartTag
)
