/*
 * Pair of identifiers that Gson maps from the fileId and kingDocsRelationId JSON keys.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class DocFileInfo(
    @SerializedName("fileId")
    val fileId: String,
    @SerializedName("kingDocsRelationId")
    val kingDocsRelationId: String
)
