/*
 * Prepares the ids a local file needs before a docs upload. It loads cached upload info for the
 * file and reuses the cached file id and multipart id only when both are present; otherwise it
 * fetches both afresh. It writes them back to the cache, then looks up a relation id tied to the
 * file id. Any failure along the way shows up as an empty string, not an error.
 */
package com.oplus.owork.service.docs.upload

import com.oplus.owork.service.data.remote.model.KingDocsFileStatus
import com.oplus.owork.service.model.FileDiffMetric
import com.oplus.sdp.docsupload.DocsPreInitResult
import com.oplus.sdp.download.repository.FileRemoteDataSource
import com.oplus.sdp.download.repository.FileUploadDataSource2
import com.oplus.sdp.helper.FileUtils
import com.oplus.sdp.util.Logger2
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocsUploadPreInitializer(
    private val fileUploadRepository: FileUploadDataSource2,
    private val docsUploadRepository: FileRemoteDataSource,
) {

    companion object {
        private const val TAG = "PreInitDocsUpload"
    }

    // Obtain the docs relation Id with the docs recording file id.
    private suspend fun preInitRelationId(
        fileId: String,
        context: CoroutineContext = Dispatchers.IO
    ): String {
        val docsRecordInfo = withContext(context) {
            docsUploadRepository.getDocsInfo(fileId)
        }
        Logger2.debug(TAG, "obtainRelationId -> recordDocsInfo = $docsRecordInfo")
        // A null docs record means no relation is stored, so an empty id is returned and nothing
        // is deleted.
        docsRecordInfo ?: return ""
        val docsRelationId = docsRecordInfo.getRelationId()
        val relationFileBasicInfo =
            docsUploadRepository.fetchDocsBasicInfo(docsRelationId)
        Logger2.debug(TAG, "obtainRelationId -> relationFileBasicInfo = $relationFileBasicInfo")
        relationFileBasicInfo ?: return ""
        // Any remote status other than upload complete makes the stored relation stale.
        return if (relationFileBasicInfo.kingDocsFileStatus == KingDocsFileStatus.UPLOAD_COMPLETE.value) {
            // If the status is complete but the relation id is null, the result is still empty,
            // and the record is kept.
            relationFileBasicInfo.kingDocsRelationId ?: ""
        } else {
            // If the relationId is not valid, we need clear it.
            docsUploadRepository.deleteDocsInfo(docsRelationId)
            ""
        }
    }

    // Receive a local path,
    // prepare a valid docs relation Id and fileId.
    suspend fun preInitDocsInfo(
        filePath: String,
        fileDiffMetric: FileDiffMetric = FileDiffMetric.LAST_MODIFIED,
        context: CoroutineContext = Dispatchers.IO
    ): DocsPreInitResult {
        val preInitResult = DocsPreInitResult()
        val file = File(filePath)
        // A missing file returns the default result without touching the cache or the network.
        if (!FileUtils.fileExists(file)) {
            Logger2.debug(TAG, "preInitDocsInfo -> file not exists.")
            return preInitResult
        }
        // Obtain the docs recording file id for prepare the docs relation Id.
        val cacheFileInfo = withContext(context) {
            fileUploadRepository.obtainUploadInfo(file, fileDiffMetric)
        }
        Logger2.debug(TAG, "preInitDocsInfo -> cacheFileInfo: $cacheFileInfo")
        var multiPartId = ""
        var fileId = ""
        // If either id is empty, both are replaced from a new pre-init call, so a cached file id
        // with no multipart id is dropped.
        if (cacheFileInfo.fileId.isNullOrEmpty() || cacheFileInfo.multiPartId.isNullOrEmpty()) {
            val preInitResponse = fileUploadRepository.fetchPreInitResponse(cacheFileInfo)
            Logger2.debug(TAG, "obtainRecordFileId -> preInitResponse: $preInitResponse")
            // A null response leaves both ids as empty strings, and these are still saved below.
            multiPartId = preInitResponse?.multiPartId ?: ""
            fileId = preInitResponse?.fileId ?: ""
        } else {
            multiPartId = cacheFileInfo.multiPartId ?: ""
            fileId = cacheFileInfo.fileId ?: ""
        }
        // The ids are written back before the save so the cache matches exactly what this call
        // returns.
        cacheFileInfo.fileId = fileId
        cacheFileInfo.multiPartId = multiPartId
        Logger2.debug(TAG, "obtainRecordFileId -> fileId: $fileId ; multiPartId: $multiPartId")
        withContext(context) {
            fileUploadRepository.saveUploadInfo(cacheFileInfo)
        }
        preInitResult.setFileId(fileId)
        // The relation lookup runs after the save, so a failed lookup leaves the saved ids in
        // place.
        preInitResult.kingDocsRelationId = preInitRelationId(fileId)
        return preInitResult
    }
}
