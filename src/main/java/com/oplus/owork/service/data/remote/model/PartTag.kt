package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Pairs each partNumber with the eTag returned for that part.
 */
data class PartTag(
    @c("partNumber") val partNumber: Int,
    @c("eTag") val eTag: String
)
