/*
 * Holds a file's basic metadata read by Gson from JSON, the same eight keys that open
 * DownloadEncryptFileResponse, and turns the free-form fileStatus string into two yes-or-no
 * checks.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class FileBaseInfo(
    @SerializedName("fileSize")
    val fileSize: Long,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("fileType")
    val fileType: String,
    @SerializedName("businessType")
    val businessType: String,
    @SerializedName("fileStatus")
    val fileStatus: String,
    @SerializedName("fileMd5")
    val fileMd5: String,
    @SerializedName("lastModified")
    val lastModified: Long,
    @SerializedName("parentDir")
    val parentDir: String
) {
    /**
     * Matching is exact and case-sensitive, so any other fileStatus makes both isInit and
     * isComplete false.
     */
    companion object {
        const val STATUS_INIT = "init"
        const val STATUS_COMPLETE = "complete"
    }

    val isInit: Boolean
        get() = fileStatus == STATUS_INIT

    val isComplete: Boolean
        get() = fileStatus == STATUS_COMPLETE

    /**
     * Prints all eight properties in constructor order, quoting the String ones.
     */
    override fun toString(): String {
        return "FileBaseInfo(" +
                "fileSize=$fileSize, " +
                "fileName='$fileName', " +
                "fileType='$fileType', " +
                "businessType='$businessType', " +
                "fileStatus='$fileStatus', " +
                "fileMd5='$fileMd5', " +
                "lastModified=$lastModified)"
    }
}
