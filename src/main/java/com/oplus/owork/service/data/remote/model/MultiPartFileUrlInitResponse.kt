package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * The URL, ETag and completion requests each take a multiPartId.
 */
data class MultiPartFileUrlInitResponse(
    @c("multiPartId")
    val multiPartId: String,
    @c("fileId")
    val fileId: String,
    @c("securityKey")
    val securityKey: String,
    @c("partUrl")
    val partUrl: PartUrl
)
