/*
 * Holds the metadata of a file to download as Gson reads it from a JSON response, each property
 * bound by @SerializedName to the JSON key of the same name. It carries two sizes, fileSize and
 * encryptFileSize, plus the downloadUrl, the encode and securityKey strings and a millisecond
 * expTimeMills value.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all thirteen properties, and only toString is
 * replaced below.
 */
data class DownloadEncryptFileResponse(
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
    val parentDir: String,
    @SerializedName("encode")
    val encode: String,
    @SerializedName("securityKey")
    val securityKey: String,
    @SerializedName("encryptFileSize")
    val encryptFileSize: Long,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("expTimeMills")
    val expTimeMills: Long
) {
    /**
     * Lists twelve of the thirteen properties, leaving out parentDir, and wraps each String value
     * in single quotes.
     */
    override fun toString(): String {
        return "DownloadEncryptFileResponse(fileSize=$fileSize, " +
                "fileName='$fileName', " +
                "fileType='$fileType', " +
                "businessType='$businessType', " +
                "fileStatus='$fileStatus', " +
                "fileMd5='$fileMd5', " +
                "lastModified=$lastModified, " +
                "encode='$encode', " +
                "securityKey='$securityKey', " +
                "encryptFileSize=$encryptFileSize, " +
                "downloadUrl='$downloadUrl', " +
                "expTimeMills=$expTimeMills)"
    }
}
