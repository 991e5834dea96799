/*
 * Sends the values that start a multi-part upload: the business and target directory, the whole
 * file's MD5, size and last-modified time, and the planned part size and part number.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class MultiPartFileInitRequest(
    @SerializedName("businessId")
    val businessId: String,
    @SerializedName("businessType")
    val businessType: String,
    @SerializedName("parentDir")
    val parentDir: String,

    @SerializedName("fileMd5")
    val fileMd5: String,
    @SerializedName("fileSize")
    val fileSize: Long,
    @SerializedName("lastModified")
    val lastModified: Long,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("partSize")
    val partSize: Long,
    @SerializedName("partNumber")
    val partNumber: Int
)
