/*
 * Uploads a local file in 16 MiB parts and resumes an interrupted upload from where it stopped.
 * The repository keeps two stores through its DAOs: one upload record per absolute path (size,
 * modification time, fingerprint, ids, status) and one row per part whose eTag stays empty until
 * that part's upload succeeds. upload loads or rebuilds the record, then either starts a new
 * multipart session or resumes one, uploading each part, storing and reporting its eTag, and
 * finally asking the server to complete the upload with every part tag. cancelUpload sets a shared
 * volatile flag that the part loops check before each part.
 */
package com.oplus.owork.service.data.repository

import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.owork.service.data.remote.model.MultiPartFileUrlInitResponse
import com.oplus.owork.service.data.remote.model.PartTag
import com.oplus.owork.service.data.repository.datasource.MultiPartFileUploadDataSource
import com.oplus.owork.service.model.FileDiffMetric
import com.oplus.sdp.dao.MultiPartUrlDao
import com.oplus.sdp.dao.SyncInfoDao
import com.oplus.sdp.download3.PartUploadListener
import com.oplus.sdp.transfer.model.MultiPartUploadInfo
import com.oplus.sdp.transfer.model.MultiPartUrl
import com.oplus.sdp.download.repository.FileUploadProgressListener
import com.oplus.sdp.download.repository.FileUploadDataSource2
import com.oplus.sdp.util.Logger2 as Logger
import java.io.File
import kotlin.math.ceil

/**
 * The data source does all network work. The two DAOs persist state between runs, so that a later
 * call to upload can skip parts whose eTag is already stored.
 */
internal class MultiPartFileUploadRepository(
    private val multiPartFileUploadDataSource: MultiPartFileUploadDataSource,
    private val multiPartUploadInfoDao: SyncInfoDao,
    private val multiPartUrlDao: MultiPartUrlDao,
) : FileUploadDataSource2 {

    /**
     * Volatile makes the write in cancelUpload, which is not a suspend function and may run on
     * another thread, visible to the part loops. upload resets the flag to false at its start.
     */
    @Volatile
    private var cancelled: Boolean = false

    /**
     * Resumes an existing session: for each part number it looks up the stored row and uploads
     * only parts whose row is missing or has an empty eTag. Parts with a non-empty eTag are
     * skipped.
     */
    private suspend fun breakPointUpload(
        fileInfo: MultiPartUploadInfo,
        progressListener: FileUploadProgressListener
    ) {
        for (seqNumber in 1..fileInfo.partNumber) {
            if (cancelled) {
                return
            }

            // The double-bang assertion relies on multiPartUploadFile calling this only when
            // multiPartId is non-null and non-empty.
            val multiPartUrl = multiPartUrlDao.findBySeqNumber(fileInfo.multiPartId!!, seqNumber)
            if (multiPartUrl != null) {
                // part already registered
                if (multiPartUrl.eTag.isEmpty()) {
                    // upload not complete
                    val partURLsResponse =
                        multiPartFileUploadDataSource.getMultiPartSignedURLs(fileInfo.multiPartId!!, seqNumber)
                    Logger.debug(TAG, "breakPointUpload -> partURLsResponse = $partURLsResponse")
                    if (partURLsResponse != null) {
                        // Reuses the stored row, so its byte range and sequence number come from
                        // the earlier attempt rather than being recomputed.
                        partFileUpload(seqNumber, multiPartUrl, fileInfo, partURLsResponse, progressListener)
                    }
                }
            } else {
                // upload not started
                val partURLsResponse =
                    multiPartFileUploadDataSource.getMultiPartSignedURLs(fileInfo.multiPartId!!, seqNumber)
                Logger.debug(TAG, "breakPointUpload -> partURLsResponse = $partURLsResponse")
                Logger.debug(
                    TAG,
                    "breakPointUpload -> FileSize = ${fileInfo.size} - EndRange = ${(seqNumber * PART_SIZE)}"
                )
                // When no signed URL is returned, a part row with an empty eTag is written, so
                // completion sees this part as missing.
                if (partURLsResponse != null) {
                    // Uses the overload that computes the range and inserts a fresh row before
                    // uploading.
                    partFileUpload(seqNumber, fileInfo, partURLsResponse, progressListener)
                } else {
                    multiPartUrlDao.insert(
                        MultiPartUrl(
                            fileInfo.multiPartId!!,
                            seqNumber,
                            (seqNumber - 1) * PART_SIZE,
                            minOf(fileInfo.size, seqNumber * PART_SIZE),
                            ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Wraps the caller's listener so that every event carries the part's start offset, which lets
     * the caller tell parts apart. The isComplete flag is not forwarded.
     */
    private fun partUploadListener(
        startRange: Long,
        progressListener: FileUploadProgressListener
    ): PartUploadListener = object : PartUploadListener {
        override fun onProgress(uploaded: Long, total: Long) {
            progressListener.onProgress(startRange, uploaded, total)
        }

        override fun onPartComplete(uploaded: Long, total: Long, isComplete: Boolean) {
            progressListener.onComplete(startRange, uploaded, total)
        }
    }

    /**
     * Builds a fresh record for a file with no stored record. Its status starts as "init", and the
     * fingerprint is computed from the whole file through FileDiffMetric.
     */
    private fun createUploadInfo(file: File, fileDiffMetric: FileDiffMetric): MultiPartUploadInfo {
        val absolutePath = file.absolutePath
        val displayName = file.name
        val lastModified = file.lastModified()
        val fileSize = file.length()
        // Uses integer division and rounds up. For example, a 40 MiB file gives 3 parts.
        // An empty file gives 0 parts, so the part loops do not run.
        val partNumber = ((fileSize + PART_SIZE - 1) / PART_SIZE).toInt()
        val fileMD5 = FileDiffMetric.Companion.computeFingerprint(absolutePath, fileDiffMetric)
        return MultiPartUploadInfo(absolutePath, displayName, lastModified, fileSize, fileMD5, "", null, "init", partNumber)
    }

    /**
     * A record is stale if the path, modification time or length differs from the file on disk. A
     * change in content alone that keeps all three the same is not detected here.
     */
    private fun isRecordExpired(file: File, fileInfo: MultiPartUploadInfo): Boolean {
        return file.absolutePath != fileInfo.absolutePath ||
                file.lastModified() != fileInfo.lastModified ||
                file.length() != fileInfo.size
    }

    /**
     * Picks a fresh session when there is no multipart id or the last completion failed (status
     * "error"). Otherwise it resumes. In both cases it then tries completion, which succeeds only
     * if every stored part has an eTag.
     */
    private suspend fun multiPartUploadFile(
        fileInfo: MultiPartUploadInfo,
        progressListener: FileUploadProgressListener
    ): String {
        val interruptMultiPartId = fileInfo.multiPartId
        if (interruptMultiPartId.isNullOrEmpty() || fileInfo.fileStatus == "error") {
            uploadWithPreInit(fileInfo, progressListener)
        } else {
            breakPointUpload(fileInfo, progressListener)
        }

        // Returning early keeps the record and part rows as they are, so the next upload can
        // resume.
        if (cancelled) {
            return ""
        }

        // multiPartId stays null when preInit returned nothing, so an empty string is returned
        // without trying completion.
        val multiPartId = fileInfo.multiPartId ?: return ""
        val fileId = updateFileUploadCompleted(multiPartId)
        Logger.debug(TAG, "multiPartUploadFile -> fileId = $fileId")
        if (fileId.isNotEmpty()) {
            // On success the returned id is written to the record stored under the file's absolute
            // path.
            multiPartUploadInfoDao.updateField(fileId, fileInfo.absolutePath)
        } else {
            // Marking the record "error" makes the next upload start a new session through
            // uploadWithPreInit instead of resuming.
            fileInfo.fileStatus = "error"
            multiPartUploadInfoDao.insert(fileInfo)
        }
        return fileId
    }

    private suspend fun fetchFileBaseInfo(fileId: String): FileBaseInfo? {
        return multiPartFileUploadDataSource.obtainFileInfo(fileId)
    }

    /**
     * Used by upload. It returns the stored record, a refreshed one, or a new one, but does not
     * save it. upload saves it right after.
     */
    private suspend fun obtainMultiPartUploadInfo(
        file: File,
        fileDiffMetric: FileDiffMetric
    ): MultiPartUploadInfo {
        val absolutePath = file.absolutePath
        val fileInfo = multiPartUploadInfoDao.queryByKey(absolutePath)
        Logger.debug(TAG, "obtainMultiPartUploadInfo -> multiPartUploadInfo -> $fileInfo")
        if (fileInfo != null) {
            val isRecordExpired = isRecordExpired(file, fileInfo)
            Logger.debug(TAG, "obtainMultiPartUploadInfo -> isRecordExpired -> $isRecordExpired")
            // A missing fingerprint is handled like an expired record: old part rows are dropped
            // and the record is refilled, which clears both ids.
            return if (isRecordExpired || fileInfo.md5.isNullOrEmpty()) {
                fileInfo.multiPartId?.let { multiPartUrlDao.deleteByMultiPartId(it) }
                fillUploadInfo(file, fileDiffMetric, fileInfo)
                fileInfo
            } else {
                // A still-valid record with a fileId is checked against the server. That check may
                // clear the ids and part rows if the server disagrees.
                fileInfo.fileId?.let { validateFileId(it, fileInfo) }
                fileInfo
            }
        } else {
            return createUploadInfo(file, fileDiffMetric)
        }
    }

    /**
     * Resume variant: uploads a part whose row already exists. For the last part, the flag passed
     * to uploadFile is true (seqNumber equals partNumber).
     */
    private suspend fun partFileUpload(
        seqNumber: Int,
        multiPartUrl: MultiPartUrl,
        fileInfo: MultiPartUploadInfo,
        urlInit: MultiPartFileUrlInitResponse,
        progressListener: FileUploadProgressListener,
    ) {
        Logger.debug(
            TAG,
            "partFileUpload -> seqNumber = $seqNumber ; fileInfo = $fileInfo ; urlInit = $urlInit"
        )
        Logger.debug(TAG, "partFileUpload -> multiPartUrl = $multiPartUrl")
        val eTag = multiPartFileUploadDataSource.uploadFile(
            fileInfo.absolutePath,
            multiPartUrl,
            urlInit.securityKey,
            urlInit.partUrl.url,
            fileInfo.partNumber == seqNumber,
            partUploadListener(multiPartUrl.startRange, progressListener),
        )
        Logger.debug(TAG, "partFileUpload -> eTag = $eTag")
        // The eTag is stored locally before it is reported. A failed report therefore does not
        // cause the part to be uploaded again.
        multiPartUrlDao.updateETag(eTag, urlInit.multiPartId, seqNumber)
        // report part etag
        reportPartETag(urlInit, eTag)
    }

    /**
     * First-attempt variant: computes the part's byte range, inserts the row with an empty eTag,
     * then uploads.
     */
    private suspend fun partFileUpload(
        seqNumber: Int,
        fileInfo: MultiPartUploadInfo,
        urlInit: MultiPartFileUrlInitResponse,
        progressListener: FileUploadProgressListener
    ) {
        Logger.debug(
            TAG,
            "partFileUpload -> seqNumber = $seqNumber ; fileInfo = $fileInfo ; urlInit = $urlInit"
        )
        // For example, part 3 of a 40 MiB file covers bytes 32 MiB up to min(40 MiB, 48 MiB) = 40
        // MiB, so the last part may be shorter than PART_SIZE.
        val startRange = (seqNumber - 1) * PART_SIZE
        val endRange = minOf(fileInfo.size, seqNumber * PART_SIZE)
        Logger.debug(
            TAG,
            "partFileUpload -> startRange = $startRange ; endRange = $endRange"
        )
        // The row's part number comes from the server response, while the eTag update below is
        // keyed by the local seqNumber.
        val multiPartUrl = MultiPartUrl(urlInit.multiPartId, urlInit.partUrl.partNumber, startRange, endRange, "")
        // Inserting before the upload means an interrupted part leaves a row with an empty eTag,
        // which breakPointUpload later uploads again.
        multiPartUrlDao.insert(multiPartUrl)
        Logger.debug(TAG, "partFileUpload -> multiPartUrl = $multiPartUrl")
        val eTag = multiPartFileUploadDataSource.uploadFile(
            fileInfo.absolutePath,
            multiPartUrl,
            urlInit.securityKey,
            urlInit.partUrl.url,
            fileInfo.partNumber == seqNumber,
            partUploadListener(startRange, progressListener),
        )
        Logger.debug(TAG, "partFileUpload -> eTag = $eTag")
        multiPartUrlDao.updateETag(eTag, urlInit.multiPartId, seqNumber)
        // report part etag
        reportPartETag(urlInit, eTag)
    }

    /**
     * Tells the server the eTag of one part. The returned flag is not checked by the part upload
     * methods.
     */
    private suspend fun reportPartETag(urlInit: MultiPartFileUrlInitResponse, eTag: String): Boolean {
        val partTag = PartTag(partNumber = urlInit.partUrl.partNumber, eTag = eTag)
        return multiPartFileUploadDataSource.reportMultiPartETag(urlInit.multiPartId, partTag)
    }

    /**
     * The parameter is the multipart id. Tags are built only from rows with an eTag, and one empty
     * eTag makes the method return an empty string without calling the server.
     */
    private suspend fun updateFileUploadCompleted(fileId: String): String {
        val partUrlList = multiPartUrlDao.findByMultiPartId(fileId)
        var multiPartTagList = true
        val partTags = arrayListOf<PartTag>()
        for (partUrl: MultiPartUrl in partUrlList) {
            if (partUrl.eTag.isEmpty()) {
                multiPartTagList = false
                continue
            } else {
                partTags += PartTag(partNumber = partUrl.seqNumber, eTag = partUrl.eTag)
            }
        }

        // With no part rows at all, the flag stays true, so completion is called with an empty tag
        // list.
        return if (multiPartTagList) {
            // The completion result is converted with toString and used as the file id by
            // multiPartUploadFile.
            multiPartFileUploadDataSource.multiPartUploadComplete(fileId, partTags).toString()
        } else {
            ""
        }
    }

    /**
     * Refreshes a stale record in place from the file on disk. It clears fileId and multiPartId so
     * that the next upload opens a new session. fileStatus is left unchanged.
     */
    private fun fillUploadInfo(
        file: File,
        fileDiffMetric: FileDiffMetric,
        uploadInfo: MultiPartUploadInfo
    ) {
        val absolutePath = file.absolutePath
        val fileMD5 = FileDiffMetric.Companion.computeFingerprint(absolutePath, fileDiffMetric)
        val fileSize = file.length()
        // Same round-up as in createUploadInfo: with 16 MiB parts, a 16 MiB file gives 1 part and
        // a file one byte larger gives 2.
        val partNumber = ((fileSize + PART_SIZE - 1) / PART_SIZE).toInt()
        uploadInfo.lastModified = file.lastModified()
        uploadInfo.size = file.length()
        uploadInfo.partNumber = partNumber
        uploadInfo.md5 = fileMD5
        uploadInfo.fileId = null
        uploadInfo.multiPartId = null
    }

    /**
     * Starts a new session. The preInit response carries the multipart id and the signed URL for
     * part 1. The remaining parts each request their own signed URL.
     */
    private suspend fun uploadWithPreInit(
        fileInfo: MultiPartUploadInfo,
        progressListener: FileUploadProgressListener
    ) {
        val preInitResponse = fetchPreInitResponse(fileInfo)
        Logger.debug(TAG, "uploadWithPreInit -> preInitResponse = $preInitResponse")
        if (preInitResponse != null) {
            fileInfo.multiPartId = preInitResponse.multiPartId
            // store multi part id
            multiPartUploadInfoDao.insert(fileInfo)
            partFileUpload(1, fileInfo, preInitResponse, progressListener)
        }

        // The range is empty when partNumber is below 2. If preInit returned null, the loop only
        // checks the cancel flag and logs.
        for (partNumber in 2..fileInfo.partNumber) {
            if (cancelled) {
                return
            }
            Logger.debug(TAG, "uploadWithPreInit -> partNumber = $partNumber")
            if (preInitResponse != null) {
                Logger.debug(TAG, "uploadWithPreInit -> initResponse = $preInitResponse")
                val partURLsResponse = multiPartFileUploadDataSource.getMultiPartSignedURLs(
                    preInitResponse.multiPartId,
                    partNumber
                )
                Logger.debug(TAG, "uploadWithPreInit -> partURLsResponse = $partURLsResponse")

                Logger.debug(
                    TAG,
                    "uploadWithPreInit -> FileSize = ${fileInfo.size} - EndRange = ${(partNumber * PART_SIZE)}"
                )

                // As in breakPointUpload, a part without a signed URL gets a row with an empty
                // eTag, so completion sees it as missing.
                if (partURLsResponse != null) {
                    partFileUpload(partNumber, fileInfo, partURLsResponse, progressListener)
                } else {
                    multiPartUrlDao.insert(
                        MultiPartUrl(
                            preInitResponse.multiPartId,
                            partNumber,
                            (partNumber - 1) * PART_SIZE,
                            minOf(fileInfo.size, partNumber * PART_SIZE),
                            ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Keeps the stored fileId only if the server knows it as complete or initialised and reports
     * the same fingerprint. The status is then copied from the server, and complete takes priority
     * over init.
     */
    private suspend fun validateFileId(fileId: String, fileInfo: MultiPartUploadInfo) {
        Logger.debug(TAG, "validateFileId -> fileId = $fileId ; fileInfo = $fileInfo")
        val fileBasicInfo = fetchFileBaseInfo(fileId)
        Logger.debug(TAG, "validateFileId -> fileBasicInfo = $fileBasicInfo")
        if (fileBasicInfo != null && (fileBasicInfo.isComplete || fileBasicInfo.isInit) && fileInfo.md5 == fileBasicInfo.fileMd5) {
            fileInfo.fileId = fileId
            with(fileBasicInfo) {
                when {
                    isComplete -> fileInfo.fileStatus = "complete"
                    isInit -> fileInfo.fileStatus = "init"
                }
            }
        } else {
            // Any mismatch or missing server info discards the session: part rows are deleted and
            // both ids cleared, so upload starts over with preInit.
            fileInfo.multiPartId?.let { multiPartUrlDao.deleteByMultiPartId(it) }
            fileInfo.fileId = null
            fileInfo.multiPartId = null
        }
    }

    /**
     * Saves the record as given. It is the same insert that upload uses to store records.
     */
    override suspend fun saveUploadInfo(fileInfo: MultiPartUploadInfo) {
        multiPartUploadInfoDao.insert(fileInfo)
    }

    /**
     * Entry point. It returns the server file id, or an empty string if the upload was cancelled,
     * preInit failed, or a part is still missing an eTag.
     */
    override suspend fun upload(
        file: File,
        fileDiffMetric: FileDiffMetric,
        progressListener: FileUploadProgressListener,
    ): String {
        cancelled = false
        val fileInfo = obtainMultiPartUploadInfo(file, fileDiffMetric)
        // The record is saved before any network call, so refreshed fields and cleared ids persist
        // even if the upload stops partway.
        multiPartUploadInfoDao.insert(fileInfo)
        Logger.debug(TAG, "upload -> uploadInfo = $fileInfo")
        return fileInfo.run {
            // Uploading is skipped only when the record already has a fileId whose status is
            // "complete".
            if (fileId.isNullOrEmpty() || fileStatus != "complete") {
                multiPartUploadFile(this, progressListener)
            } else {
                fileId!!
            }
        }
    }

    /**
     * Like obtainMultiPartUploadInfo, but an expired record is saved immediately, and an empty
     * fingerprint alone does not count as expired.
     */
    override suspend fun obtainUploadInfo(
        file: File,
        fileDiffMetric: FileDiffMetric
    ): MultiPartUploadInfo {
        val fileInfo = multiPartUploadInfoDao.queryByKey(file.absolutePath)
        Logger.debug(TAG, "obtainUploadInfo -> multiPartUploadInfo: $fileInfo")
        return if (fileInfo == null) {
            createUploadInfo(file, fileDiffMetric)
        } else {
            val isRecordExpired = isRecordExpired(file, fileInfo)
            Logger.debug(TAG, "obtainUploadInfo -> isRecordExpired: $isRecordExpired")
            if (isRecordExpired) {
                fileInfo.multiPartId?.let { multiPartUrlDao.deleteByMultiPartId(it) }
                fillUploadInfo(file, fileDiffMetric, fileInfo)
                multiPartUploadInfoDao.insert(fileInfo)
                fileInfo
            } else {
                fileInfo.fileId?.let { validateFileId(it, fileInfo) }
                fileInfo
            }
        }
    }

    /**
     * This deletes the part rows and then the upload record.
     */
    override suspend fun removeUploadInfo(absolutePath: String) {
        // Nothing happens when no record exists for the path.
        val fileInfo = multiPartUploadInfoDao.queryByKey(absolutePath)
        if (fileInfo != null) {
            fileInfo.multiPartId?.let { multiPartId ->
                multiPartUrlDao.deleteByMultiPartId(multiPartId)
            }
            multiPartUploadInfoDao.delete(fileInfo)
        }
    }

    /**
     * Asks the data source to open a multipart session. uploadWithPreInit treats a null result as
     * failure.
     */
    override suspend fun fetchPreInitResponse(fileInfo: MultiPartUploadInfo): MultiPartFileUrlInitResponse? {
        return multiPartFileUploadDataSource.preInit(fileInfo)
    }

    /**
     * The data source is cancelled first, which can interrupt the part in flight. The flag then
     * stops the loops before the next part.
     */
    override fun cancelUpload() {
        Logger.debug(TAG, "cancelUpload")
        multiPartFileUploadDataSource.cancelUpload()
        cancelled = true
    }

    companion object {
        private const val TAG = "MultiPartFileUploadRepository"
        /**
         * 16 MiB in bytes (16,777,216). It is a Long, so range arithmetic such as seqNumber times
         * PART_SIZE is done in Long.
         */
        private const val PART_SIZE = 16 * 1024 * 1024L
        private const val PART_SIZE_FLOAT = PART_SIZE.toFloat()
    }
}
