/*
 * Maps the JSON record that links an origin file to its KingDocs entry through Gson's
 * SerializedName annotations, so each JSON key must match exactly, including the capital D in
 * kingDocsUpDateTime.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The first eight properties are read-only. The last four are mutable and default to an empty
 * name, size 0, time 0 and version 1 when the constructor is not given them.
 */
data class KingDocsRelationFileBasicInfo(
    @SerializedName("businessId")
    val businessId: String,
    @SerializedName("originFileId")
    val originFileId: String,
    @SerializedName("originFileName")
    val originFileName: String,
    @SerializedName("originFileType")
    val originFileType: String,
    @SerializedName("originParentDir")
    val originParentDir: String,
    @SerializedName("kingDocsRelationId")
    val kingDocsRelationId: String,
    @SerializedName("kingDocsFileStatus") val kingDocsFileStatus: String,
    @SerializedName("updateTime")
    val updateTime: Long,
    @SerializedName("kingDocsFileName")
    var kingDocsFileName: String = "",
    @SerializedName("kingDocsFileSize")
    var kingDocsFileSize: Long = 0,
    @SerializedName("kingDocsUpDateTime")
    var kingDocsUpDateTime: Long = 0,
    @SerializedName("kingDocsVersion")
    var kingDocsVersion: Int = 1
) {
    // Quoted string values; originParentDir is not included.
    override fun toString(): String {
        // Only this text form is overridden. The generated equals, hashCode and copy still use all
        // twelve properties, including originParentDir.
        return "KingDocsRelationFileBasicInfo(businessId='$businessId', originFileId='$originFileId', " +
            "originFileName='$originFileName', originFileType='$originFileType', " +
            "kingDocsRelationId='$kingDocsRelationId', kingDocsFileStatus='$kingDocsFileStatus', " +
            "updateTime=$updateTime, kingDocsFileName='$kingDocsFileName', kingDocsFileSize=$kingDocsFileSize, " +
            "kingDocsUpDateTime=$kingDocsUpDateTime, kingDocsVersion=$kingDocsVersion)"
    }
}
