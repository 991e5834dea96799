package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Nothing is validated here. Sizes are Long, so files over 2 GB fit.
 */
data class MultiPartFileInitRequest(
    @c("businessId")
    val businessId: String,
    @c("businessType")
    val businessType: String,
    @c("parentDir")
    val parentDir: String,

    @c("fileMd5")
    val fileMd5: String,
    @c("fileSize")
    val fileSize: Long,
    @c("lastModified")
    val lastModified: Long,
    @c("fileName")
    val fileName: String,
    @c("partSize")
    val partSize: Long,
    @c("partNumber")
    val partNumber: Int
)
