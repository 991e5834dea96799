package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Carries one URL for each partNumber, with its expTimeMills value.
 */
data class PartUrl(
    @c("url") val url: String,
    @c("partNumber") val partNumber: Int,
    @c("expTimeMills") val expTimeMills: Long
)
