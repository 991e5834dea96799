package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * Data class, so equals and hashCode compare all thirteen constructor fields; two responses
 * differing only in expTimeMills are unequal.
 */
data class DownloadEncryptFileResponse(
    @c("fileSize")
    val fileSize: Long,
    @c("fileName")
    val fileName: String,
    @c("fileType")
    val fileType: String,
    @c("businessType")
    val businessType: String,
    @c("fileStatus")
    val fileStatus: String,
    @c("fileMd5")
    val fileMd5: String,
    @c("lastModified")
    val lastModified: Long,
    @c("parentDir")
    val parentDir: String,
    @c("encode")
    val encode: String,
    @c("securityKey")
    val securityKey: String,
    @c("encryptFileSize")
    val encryptFileSize: Long,
    @c("downloadUrl")
    val downloadUrl: String,
    @c("expTimeMills")
    val expTimeMills: Long
) {
    /**
     * Replaces the generated text, printing every field except parentDir.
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
