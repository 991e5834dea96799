package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

data class FileBaseInfo(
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
    val parentDir: String
) {
    companion object {
        const val STATUS_INIT = "init"
        const val STATUS_COMPLETE = "complete"
    }

    /**
     * The match is exact and case-sensitive, so a status such as "INIT", or any value besides the
     * two constants, makes both isInit and isComplete return false.
     */
    fun isInit(): Boolean {
        return fileStatus == STATUS_INIT
    }

    fun isComplete(): Boolean {
        return fileStatus == STATUS_COMPLETE
    }

    /**
     * parentDir is left out of this text.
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
