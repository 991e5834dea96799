/*
 * Downloads a remote document, identified by its relation id, to a local path, and skips the
 * transfer when the stored copy's version is at least as new as the remote one. download wraps
 * internalDownload, turns any exception into a failed result, and then reports success or failure
 * through requestDownload. internalDownload resolves the target path, checks the remote status,
 * writes the file through the repository, and then records the file's metadata and version. One
 * DocsDownloadResult is shared with ErrorCallback, so the checks after writeDownloadedFile read
 * whatever the callback set during the write.
 */
package com.oplus.owork.service.docs.download

import com.oplus.owork.service.data.remote.model.KingDocsFileStatus
import com.oplus.sdp.callback.DownloadCallback
import com.oplus.sdp.helper.MediaScanBatcher
import com.oplus.sdp.transfer.model.DocsInfo
import com.oplus.sdp.transfer.model.MultiPartUploadInfo
import com.oplus.sdp.download.repository.DownloadRemoteDataSource
import com.oplus.sdp.docs.DocsDownloadInfo
import com.oplus.sdp.transfer.DocsDownloadResult
import com.oplus.sdp.transfer.StatusCode
import com.oplus.sdp.util.Logger2
import java.io.File
import kotlin.math.ceil

class DocsDownload(private val docsDownloadRepository: DownloadRemoteDataSource) {

    private val fileCache = MediaScanBatcher()

    suspend fun download(docsDownloadInfo: DocsDownloadInfo): DocsDownloadResult {
        // Catching here lets notifyDownloadResult still run and report a failure when
        // internalDownload throws.
        val result = try {
            internalDownload(docsDownloadInfo)
        } catch (e: Exception) {
            Logger2.error(TAG, "download ${docsDownloadInfo.relationId} error: $e")
            DocsDownloadResult(false)
        }

        notifyDownloadResult(docsDownloadInfo, result)

        return result
    }

    private suspend fun internalDownload(docsDownloadInfo: DocsDownloadInfo): DocsDownloadResult {
        Logger2.debug(TAG, "download -> docsDownloadInfo: $docsDownloadInfo")
        val relationId = docsDownloadInfo.relationId
        var targetPath = docsDownloadInfo.targetPath
        if (targetPath.isEmpty()) {
            // 没有传入下载路径，需要获取下载路径
            targetPath = obtainFilePath(relationId)
        }
        // obtainFilePath returns an empty string when neither a cached record nor the basic info
        // yields a path, so this check covers both sources.
        if (targetPath.isEmpty()) {
            return DocsDownloadResult(false, StatusCode.emptyTargetPath)
        }
        // 获取文档信息
        val docsInfo = docsDownloadRepository.obtainDocsStatus(relationId)
        Logger2.debug(TAG, "download -> docsInfo = $docsInfo")
        if (docsInfo == null) {
            return DocsDownloadResult(false, StatusCode.invalidDocsInfo)
        } else if (docsInfo.fileStatus != KingDocsFileStatus.UPLOAD_COMPLETE.value) {
            return DocsDownloadResult(false, StatusCode.errorFileStatus)
        }
        // 判断是否需要下载文档
        val cacheDocsInfo = docsDownloadRepository.queryDocsInfo(relationId)
        Logger2.debug(TAG, "download -> cacheDocsInfo = $cacheDocsInfo")
        // With a cached version of 3 and a remote version of 3, this returns success with
        // lowerFileVersion, and nothing is written or reported as changed.
        if (cacheDocsInfo != null && cacheDocsInfo.docVersion >= docsInfo.docVersion) {
            return DocsDownloadResult(true, StatusCode.lowerFileVersion)
        }
        docsDownloadRepository.updateDocsStatus(relationId, targetPath)
        // The path is added before writing, but flush below is reached only after a successful
        // write.
        fileCache.addPath(targetPath)
        val result = DocsDownloadResult(true)
        // ErrorCallback.onError sets isSuccess to false on this same result object, so the
        // isSuccess checks that follow see failures reported during the write.
        docsDownloadRepository.writeDownloadedFile(relationId, targetPath, ErrorCallback(result))

        // For created docs, upload metadata is built from the file just written, and a DocsInfo
        // row carrying the remote version is inserted.
        if (docsDownloadInfo.isCreateDocs && result.isSuccess) {
            val multiPartInfo = createFileInfo(targetPath)
            docsDownloadRepository.saveMultiPartUploadInfo(multiPartInfo)

            val newDocsInfo = createDocsInfo(relationId, targetPath, docsInfo.docVersion)
            docsDownloadRepository.insertDocsInfo(newDocsInfo)
        }

        if (!result.isSuccess) {
            return result
        }
        fileCache.flush()
        // 更新数据库中文档信息
        val fileInfo = docsDownloadRepository.queryMultiPartUploadInfo(targetPath)
        // This refreshes the size and modification time on an existing upload record, and it is
        // skipped when there is no record or no file on disk.
        if (fileInfo != null && File(targetPath).exists()) {
            fileInfo.lastModified = File(targetPath).lastModified()
            fileInfo.size = File(targetPath).length()
            docsDownloadRepository.saveMultiPartUploadInfo(fileInfo)
        }
        // 更新数据库中版本号
        docsDownloadRepository.updateDocsProgress(relationId, docsInfo.docVersion)
        return result
    }

    private fun createFileInfo(absolutePath: String): MultiPartUploadInfo {
        val file = File(absolutePath)
        val fileSize = file.length()
        val lastModified = file.lastModified()
        // The key is built only from metadata, for example "123-2048", and not from the file's
        // content.
        val hashCode = "$lastModified-$fileSize"
        // 按每片 16MB 计算分片数
        val partNum = ceil(fileSize / 1.6777216E7f).toInt()
        return MultiPartUploadInfo(absolutePath, file.name, lastModified, fileSize, hashCode, "", null, "init", partNum)
    }

    private suspend fun notifyDownloadResult(
        docsDownloadInfo: DocsDownloadInfo,
        result: DocsDownloadResult
    ) {
        // 失败上报 1，成功上报 0
        val status = if (!result.isSuccess) {
            1
        } else {
            0
        }
        // The report is keyed by requestId rather than relationId.
        docsDownloadRepository.requestDownload(docsDownloadInfo.requestId, status)
    }

    fun cancelUpload() {
        Logger2.debug(TAG, "cancelUpload")
        //todo 如何取消
    }

    /**
     * The record stores the remote version, so later downloads compare against it in
     * internalDownload.
     */
    fun createDocsInfo(relationId: String, targetPath: String, docVersion: Int): DocsInfo {
        return DocsInfo(relationId, targetPath, "", docVersion, "", "upload_init")
    }

    suspend fun obtainFilePath(relationId: String): String {
        Logger2.debug(TAG, "obtainFilePath -> relationId = $relationId")
        // 优先读取缓存的路径
        val docsInfo = docsDownloadRepository.queryDocsInfo(relationId)
        if (docsInfo != null) {
            return docsInfo.filePath
        }
        // 查询文档基本信息，拼接本地文件路径
        val docsBasicInfo = docsDownloadRepository.fetchBasicInfo(relationId, false)
        Logger2.debug(TAG, "obtainFilePath -> docsBasicInfo = $docsBasicInfo")
        // This joins the two parts with exactly one separator, so "/sdcard/Docs" and "a.docx" give
        // "/sdcard/Docs/a.docx". When the basic info is null, the result is an empty string.
        return docsBasicInfo?.run {
            if (originParentDir.endsWith(File.separator)) {
                "$originParentDir$originFileName"
            } else {
                originParentDir + File.separator + originFileName
            }
        }.orEmpty()
    }

    /**
     * Only the error path is overridden, and it marks the shared result as failed with
     * downloadError plus the message.
     */
    private class ErrorCallback(
        private val result: DocsDownloadResult
    ) : DownloadCallback {
        override fun onError(msg: String) {
            Logger2.debug(TAG, "onError -> msg = $msg")
            result.isSuccess = false
            result.setStatusCode(StatusCode.downloadError.withDescription(msg))
        }
    }

    companion object {
        private const val TAG = "DocsDownload"
    }
}
