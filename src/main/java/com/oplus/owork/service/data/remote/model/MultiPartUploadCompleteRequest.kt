/*
 * Closes a multi-part upload by sending its multiPartId together with the list of collected
 * PartTag entries.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class MultiPartUploadCompleteRequest(
    @SerializedName("multiPartId")
    val multiPartId: String,
    @SerializedName("partTagList")
    val partTagList: MutableList<PartTag>
)
