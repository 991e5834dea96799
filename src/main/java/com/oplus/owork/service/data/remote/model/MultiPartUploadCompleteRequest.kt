package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * partTagList is mutable; no order or non-emptiness is enforced here.
 */
data class MultiPartUploadCompleteRequest(
    @c("multiPartId")
    val multiPartId: String,
    @c("partTagList")
    val partTagList: MutableList<PartTag>
)
