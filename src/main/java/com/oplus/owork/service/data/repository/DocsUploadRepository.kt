/*
 * Backs the upload side of FileRemoteDataSource. Local document records are read, written and
 * deleted through DocsInfoDao, while server file ids and basic info come from
 * DocsServiceDataSource. saveDocsInfo keeps one record per relation id by updating an existing row
 * or inserting a new one.
 */
package com.oplus.owork.service.data.repository

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo
import com.oplus.owork.service.data.repository.datasource.DocsServiceDataSource
import com.oplus.sdp.dao.DocsInfoDao
import com.oplus.sdp.download.repository.FileRemoteDataSource
import com.oplus.sdp.transfer.model.DocsInfo
import com.oplus.sdp.util.Logger2

internal class DocsUploadRepository(
    private val docsInfoDao: DocsInfoDao,
    private val docsDataSource: DocsServiceDataSource,
) : FileRemoteDataSource {

    override suspend fun getDocsInfo(originFileId: String): DocsInfo? {
        return docsInfoDao.queryByOriginFileId(originFileId)
    }

    override suspend fun deleteDocsInfo(relationId: String) {
        docsInfoDao.deleteByRelationId(relationId)
    }

    /**
     * Returns the id produced by uploadToKingDocs for this relation, which may be null.
     */
    override suspend fun fetchServiceFileId(relationId: String): String? = docsDataSource.uploadToKingDocs(relationId)

    /**
     * Uses the single-argument overload, unlike the download repository, which passes isDownload
     * explicitly.
     */
    override suspend fun fetchDocsBasicInfo(relationId: String): KingDocsRelationFileBasicInfo? =
        docsDataSource.obtainKingDocsRelationFileBasicInfo(relationId)

    override suspend fun saveDocsInfo(relationId: String, filePath: String, originFileId: String) {
        Logger2.debug(TAG, "saveDocsInfo -> relationId = $relationId")
        insertOrUpdateDocsInfo(relationId, filePath, originFileId)
    }

    /**
     * Looks up by relation id first. An existing record has only its path and origin id replaced,
     * and its other fields are kept. Otherwise a new record is created with 0, an empty string and
     * "upload_init" as its remaining constructor arguments.
     */
    private suspend fun insertOrUpdateDocsInfo(relationId: String, filePath: String, originFileId: String) {
        val info = docsInfoDao.queryByRelationId(relationId)
        info?.run {
            docsInfoDao.updateFilePathAndOriginFileId(relationId, filePath, originFileId)
        } ?: run {
            docsInfoDao.insert(DocsInfo(relationId, filePath, originFileId, 0, "", "upload_init"))
        }
    }

    companion object {
        private const val TAG = "DocsUploadRepository"
    }

}
