package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Carries a single PartTag; completion takes them as a list.
 */
data class MultiPartReportETagRequest(
    @c("multiPartId")
    val multiPartId: String,
    @c("partTag")
    val partTag: PartTag
)
