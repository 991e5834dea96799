/*
 * Gson request body that describes one file by its business id and type, parent directory, MD5,
 * size, last-modified time and name. Only toString is overridden, so equals, hashCode and copy
 * still compare or carry all seven fields.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class SingleFileInitRequest(
    @SerializedName("businessId") val businessId: String,
    @SerializedName("businessType") val businessType: String,
    @SerializedName("parentDir") val parentDir: String,
    @SerializedName("fileMd5") val fileMd5: String,
    @SerializedName("fileSize") val fileSize: Long,
    @SerializedName("lastModified") val lastModified: Long,
    @SerializedName("fileName") val fileName: String
) {
    // parentDir is left out of the string form
    override fun toString(): String {
        // String fields are single-quoted so that an empty value still shows up in the output.
        // fileSize and lastModified print as bare numbers.
        return "SingleFileInitRequest(businessId='$businessId', businessType='$businessType', fileMd5='$fileMd5', " +
            "fileSize=$fileSize, lastModified=$lastModified, fileName='$fileName')"
    }
}
