package com.oplus.owork.service.data.remote.model

import com.oplus.sdp.j6.c

/**
 * The last four properties are mutable with defaults, so only the first eight are required.
 * Data-class equals and hashCode cover the mutable ones too, so don't change an instance used as a
 * set or map key.
 */
data class KingDocsRelationFileBasicInfo(
    @c("businessId")
    val businessId: String,
    @c("originFileId")
    val originFileId: String,
    @c("originFileName")
    val originFileName: String,
    @c("originFileType")
    val originFileType: String,
    @c("originParentDir")
    val originParentDir: String,
    @c("kingDocsRelationId")
    val kingDocsRelationId: String,
    @c("kingDocsFileStatus") val kingDocsFileStatus: String,
    @c("updateTime")
    val updateTime: Long,
    @c("kingDocsFileName")
    var kingDocsFileName: String = "",
    @c("kingDocsFileSize")
    var kingDocsFileSize: Long = 0,
    @c("kingDocsUpDateTime")
    var kingDocsUpDateTime: Long = 0,
    @c("kingDocsVersion")
    var kingDocsVersion: Int = 1
) {
    // Quoted string values; originParentDir is not included.
    override fun toString(): String {
        // This replaces the generated data-class text, so any new constructor property must be
        // added here by hand.
        return "KingDocsRelationFileBasicInfo(businessId='$businessId', originFileId='$originFileId', " +
            "originFileName='$originFileName', originFileType='$originFileType', " +
            "kingDocsRelationId='$kingDocsRelationId', kingDocsFileStatus='$kingDocsFileStatus', " +
            "updateTime=$updateTime, kingDocsFileName='$kingDocsFileName', kingDocsFileSize=$kingDocsFileSize, " +
            "kingDocsUpDateTime=$kingDocsUpDateTime, kingDocsVersion=$kingDocsVersion)"
    }
}
