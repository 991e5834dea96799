package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * toString is not overridden here, so all four fields get printed.
 */
data class SingleFileInitResponse(
    @c("securityKey") val securityKey: String,
    @c("fileId") val fileId: String,
    @c("uploadUrl") val uploadUrl: String,
    @c("expTimeMills") val expTimeMills: Long
)
