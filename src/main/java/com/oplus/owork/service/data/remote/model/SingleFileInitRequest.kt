package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

data class SingleFileInitRequest(
    @c("businessId") val businessId: String,
    @c("businessType") val businessType: String,
    @c("parentDir") val parentDir: String,
    @c("fileMd5") val fileMd5: String,
    @c("fileSize") val fileSize: Long,
    @c("lastModified") val lastModified: Long,
    @c("fileName") val fileName: String
) {
    // parentDir is left out of the string form
    override fun toString(): String {
        // The data-class toString is replaced here, so a newly added field stays out of this
        // string until it is listed here.
        return "SingleFileInitRequest(businessId='$businessId', businessType='$businessType', fileMd5='$fileMd5', " +
            "fileSize=$fileSize, lastModified=$lastModified, fileName='$fileName')"
    }
}
