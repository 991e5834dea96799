package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * partNumber is an Int, like partNumber in the init request.
 */
data class MultiPartUrlRequest(
    @c("multiPartId")
    val multiPartId: String,
    @c("partNumber")
    val partNumber: Int
)
