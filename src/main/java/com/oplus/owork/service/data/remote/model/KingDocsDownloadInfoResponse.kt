package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Keeps the generated toString, which prints all five fields.
 */
data class KingDocsDownloadInfoResponse(
    @c("originFileId")
    val originFileId: String,
    @c("kingDocsRelationId")
    val kingDocsRelationId: String,
    @c("docVersion")
    val docVersion: Int,
    @c("lastVersionFileId")
    val lastVersionFileId: String,
    @c("kingDocsFileStatus")
    val kingDocsFileStatus: String
)
