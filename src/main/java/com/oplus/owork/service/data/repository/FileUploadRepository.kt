/*
 * Decides whether a local file must be sent to the cloud and, if so, uploads it in three remote
 * steps. Each file is tracked by an UploadInfoDao row keyed by absolutePath. A new path is
 * fingerprinted and inserted. A known, unchanged path reuses its stored md5, and any stored fileId
 * is checked remotely. When that remote file matches and is complete, the upload is skipped.
 * Otherwise preInit, uploadFile and uploadComplete run in order, and only when all succeed is the
 * row stamped with the fileId and a complete status.
 */
package com.oplus.owork.service.data.repository

import com.oplus.owork.service.data.remote.model.FileBaseInfo
import com.oplus.owork.service.data.repository.datasource.FileUploadDataSource
import com.oplus.owork.service.model.FileDiffMetric
import com.oplus.sdp.dao.UploadInfoDao
import com.oplus.sdp.transfer.model.UploadInfo
import com.oplus.sdp.download3.PartUploadListener
import com.oplus.sdp.util.Logger2

/**
 * 负责文件上传的仓库类
 */
class FileUploadRepository(
    private val fileUploadDataSource: FileUploadDataSource,
    private val uploadInfoDao: UploadInfoDao,
) {
    /**
     * 保存文件信息到数据库
     * @param fileInfo 文件信息
     * @param fileDiffAlgo 是否检测文件内容改变的算法
     */
    private suspend fun saveFileUploadInfo(
        fileInfo: UploadInfo,
        fileDiffAlgo: FileDiffMetric
    ) {
        // The fingerprint is kept in md5 whichever algorithm fileDiffAlgo selects, so later calls
        // compare against it without rereading the file.
        fileInfo.md5 = FileDiffMetric.Companion.computeFingerprint(fileInfo.absolutePath, fileDiffAlgo)
        uploadInfoDao.insert(fileInfo)
    }

    /**
     * 判断文件是否需要上传
     * @param fileInfo 文件信息
     * @param fileDiffAlgo 是否检测文件内容改变的算法
     */
    private suspend fun isNeedUploadFile(
        fileInfo: UploadInfo,
        fileDiffAlgo: FileDiffMetric
    ): Boolean {
        // A path with no row is fingerprinted, recorded and always counted as needing upload; a
        // known path is judged by validateFileInfo.
        uploadInfoDao.findByPath(fileInfo.absolutePath).also {
            Logger2.debug(TAG, "isNeedUploadFile -> fileUploadInfo = $it")
        }?.let {
            return validateFileInfo(fileInfo, it, fileDiffAlgo)
        } ?: run {
            saveFileUploadInfo(fileInfo, fileDiffAlgo)
            return true
        }
    }

    /**
     * 文件路径和修改时间有一个改变则认为文件发生了内容的改变
     * @param newInfo 较新的文件信息
     * @param oldInfo 较旧的文件信息
     */
    private fun isFileInfoChanged(
        newInfo: UploadInfo,
        oldInfo: UploadInfo
    ) = newInfo.absolutePath != oldInfo.absolutePath || newInfo.lastModified != oldInfo.lastModified

    /**
     * 获取旧文件的信息
     * @param path 旧文件的 fileId
     */
    private suspend fun getFileBasicInfo(path: String): FileBaseInfo? {
        return fileUploadDataSource.obtainFileInfo(path)
    }

    /**
     * With the row gone, the next upload of this path is treated as new: refingerprinted,
     * reinserted and uploaded.
     */
    suspend fun removeUploadInfo(path: String) {
        uploadInfoDao.deleteByPath(path)
    }

    private suspend fun updateFileUploadCompleted(fileId: String, fileInfo: UploadInfo) {
        // Only an existing row is updated; if none is found, the fileId from the upload is not
        // recorded.
        uploadInfoDao.findByPath(fileInfo.absolutePath)?.let {

            it.fileId = fileId
            it.fileStatus = "complete"
            uploadInfoDao.update(it)

        }

    }

    private suspend fun validateFileId(fileId: String, fileInfo: UploadInfo): Boolean {
        getFileBasicInfo(fileId).also {
            Logger2.debug(TAG, "isNeedUpload -> fileBasicInfo = $it")

            // If the remote lookup returns null, fileMd5 reads as null while fileInfo.md5 is
            // non-empty here, so the file is uploaded again.
            if (fileInfo.md5 == it?.fileMd5 && it?.isComplete == true) {
                // 这里表示上次的文件已经上传成功，不需要重新上传文件，同时需要更新 UploadInfo 中的 fileId
                fileInfo.fileId = fileId
                return false

            } else {
                // 上次的 fileId 已过期或损坏
                fileInfo.fileId = null
                uploadInfoDao.updateDirect(fileInfo)
                return true
            }
        }
    }

    /**
     * 用于更新一条文件信息
     * @param fileInfo 新文件信息
     * @param fileUploadInfo 数据库存储的文件信息
     * @param fileDiffAlgo 比较两个文件是否相同的算法实现
     */
    private suspend fun validateFileInfo(
        fileInfo: UploadInfo,
        fileUploadInfo: UploadInfo,
        fileDiffAlgo: FileDiffMetric
    ): Boolean {
        Logger2.debug(TAG, "updateRequest -> fileUploadInfo = $fileUploadInfo")

        // 1.判断一些很容易的情况
        if (!isFileInfoChanged(fileInfo, fileUploadInfo) && fileUploadInfo.md5?.isNotEmpty() == true) {
            // 直接从数据库中拿到文件的 md5 now <- old
            fileInfo.md5 = fileUploadInfo.md5
            Logger2.debug(TAG, "updateRequest -> fileMD5 = ${fileInfo.md5}")

            if (!fileInfo.md5.isNullOrEmpty()) {
                // Without a stored fileId there is no remote copy to verify, so the file is
                // uploaded.
                return fileUploadInfo.fileId?.let { validateFileId(it, fileInfo) } ?: true
            } else {
                // md5 为空时需要重新上传
                return true
            }
        } else {
            // A changed lastModified or a missing stored md5 forces a new fingerprint, and the
            // file is then always treated as needing upload.
            FileDiffMetric.Companion.computeFingerprint(fileInfo.absolutePath, fileDiffAlgo).also {
                fileUploadInfo.md5 = it
                fileUploadInfo.fileId = null
                fileInfo.md5 = it
                // The row takes the new file's lastModified and size, so the next call finds it
                // unchanged.
                uploadInfoDao.update(fileInfo)
            }
            return true
        }
    }


    /**
     * 中断文件分片上传
     */
    fun cancelUpload() {
        Logger2.debug(TAG, "cancelUpload")
        fileUploadDataSource.cancelUpload()
    }

    /**
     * 上传文件到云侧
     * @param fileInfo 上传的文件信息
     * @param listener 上传监听回调
     * @param fileDiffAlgo 比较两个文件是否相同的算法实现
     * @return fileId 上传成功后的文件id
     */
    suspend fun upload(
        fileInfo: UploadInfo,
        fileDiffAlgo: FileDiffMetric,
        listener: PartUploadListener
    ): String {
        val isNeedUpload = isNeedUploadFile(fileInfo, fileDiffAlgo)
        Logger2.debug(TAG, "upload -> isNeedUpload = $isNeedUpload ; fileInfo = $fileInfo")
        // A skip happens only after validateFileId has set fileInfo.fileId, so the existing remote
        // id is returned.
        if (!isNeedUpload) return fileInfo.fileId ?: ""

        val response = fileUploadDataSource.preInit(fileInfo)
        Logger2.debug(TAG, "upload -> preInit response = $response")
        // Each failed remote step returns an empty string and leaves the row without a fileId, so
        // a later call uploads again.
        if (response == null) return ""

        val uploadResult =
            fileUploadDataSource.uploadFile(fileInfo, response, listener)
        Logger2.debug(TAG, "upload -> uploadResult = $uploadResult")
        if (!uploadResult) return ""

        val fileId = response.fileId
        val uploadComplete = fileUploadDataSource.uploadComplete(fileId)
        Logger2.debug(TAG, "upload -> uploadComplete = $uploadComplete")
        if (!uploadComplete) return ""

        updateFileUploadCompleted(fileId, fileInfo)

        return fileId
    }

    companion object {
        private const val TAG = "FileUploadRepository"
    }
}
