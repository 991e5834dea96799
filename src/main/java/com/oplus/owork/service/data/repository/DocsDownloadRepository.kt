/*
 * Implements DownloadRemoteDataSource by forwarding each call to one of four collaborators.
 * DocsInfoDao holds document records and SyncInfoDao holds multipart upload state keyed by
 * relation id. DocsServiceDataSource supplies server metadata and save notices, and
 * DocsDownloadDataSource streams file contents. The class keeps no state of its own, so the caller
 * sets the order, such as inserting a record before updating its path or version.
 */
package com.oplus.owork.service.data.repository

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo
import com.oplus.owork.service.data.repository.datasource.DocsDownloadDataSource
import com.oplus.owork.service.data.repository.datasource.DocsServiceDataSource
import com.oplus.sdp.callback.DownloadCallback
import com.oplus.sdp.dao.DocsInfoDao
import com.oplus.sdp.dao.SyncInfoDao
import com.oplus.sdp.download.repository.DownloadRemoteDataSource
import com.oplus.sdp.relation.RelationFileMapper
import com.oplus.sdp.transfer.model.DocsInfo
import com.oplus.sdp.transfer.model.MultiPartUploadInfo
import com.oplus.sdp.util.Logger2
import java.io.FileNotFoundException

internal class DocsDownloadRepository(
    private val docsInfoDao: DocsInfoDao,
    private val multiPartUploadInfoDao: SyncInfoDao,
    private val docsServiceDataSource: DocsServiceDataSource,
    private val docsDownloadDataSource: DocsDownloadDataSource,
) : DownloadRemoteDataSource {

    override suspend fun queryMultiPartUploadInfo(relationId: String) =
        multiPartUploadInfoDao.queryByKey(relationId)

    override suspend fun saveMultiPartUploadInfo(multiPartUploadInfo: MultiPartUploadInfo) {
        multiPartUploadInfoDao.insert(multiPartUploadInfo)
    }

    /**
     * Forwards the id and version to notifySaveComplete and returns its result unchanged.
     */
    override suspend fun requestDownload(relationFileId: String, docVersion: Int) =
        docsServiceDataSource.notifySaveComplete(relationFileId, docVersion)

    override suspend fun insertDocsInfo(docsInfo: DocsInfo) = docsInfoDao.insert(docsInfo)

    /**
     * Streams the file for relationFileId into sink. FileNotFoundException is declared so that
     * Java callers can catch it.
     */
    @Throws(FileNotFoundException::class)
    override suspend fun writeDownloadedFile(relationFileId: String, fileName: String, sink: DownloadCallback) =
        docsDownloadDataSource.download(relationFileId, fileName, sink)

    override suspend fun updateDocsStatus(relationId: String, localPath: String) =
        docsInfoDao.updateFilePath(relationId, localPath)

    override suspend fun queryDocsInfo(relationId: String) =
        docsInfoDao.queryByRelationId(relationId)

    /**
     * The value written through updateDocVersion is the document version passed in, stored against
     * docsId.
     */
    override suspend fun updateDocsProgress(docsId: String, docVersion: Int) =
        docsInfoDao.updateDocVersion(docsId, docVersion)

    /**
     * Fetches basic info with isDownload set to true and maps it to a DocsInfo through
     * RelationFileMapper. A null result from the server query gives null without mapping.
     */
    override suspend fun obtainDocsStatus(relationId: String): DocsInfo? {
        val docsBasicInfo = fetchBasicInfo(relationId, true)
        Logger2.debug(TAG, "obtainDocsStatus -> docsBasicInfo = $docsBasicInfo")
        return docsBasicInfo?.let { RelationFileMapper.toRelationFile(it) }
    }

    /**
     * Passes isDownload straight through, so obtainDocsStatus and other callers share one server
     * query path.
     */
    override suspend fun fetchBasicInfo(relationId: String, isDownload: Boolean): KingDocsRelationFileBasicInfo? {
        return docsServiceDataSource.obtainKingDocsRelationFileBasicInfo(relationId, isDownload)
    }

    companion object {
        private const val TAG = "DocsDownloadRepository"
    }
}
