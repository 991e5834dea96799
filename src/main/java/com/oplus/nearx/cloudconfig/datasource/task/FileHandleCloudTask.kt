/*
 * Runs the same gunzip step as the database task for plain file configs, but only checks that the
 * result is readable. decompressData returns the target file in every case, and deletes it when
 * the copy fails, so execute always yields its absolute path and callers must check that the file
 * exists. The inProgress flag lets a run that finds it already set and the target present skip the
 * copy and delete its own temp file; checkFile clears the flag as soon as the file exists.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import okio.buffer
import okio.sink
import okio.source
import okio.gzip
import com.oplus.sdp.core.CloudTask
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.download2.LogicBase
import com.oplus.sdp.download2.SourceDownRet
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

class FileHandleCloudTask(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat?
) : CloudTask<SourceDownRet, String> {

    private val inProgress = AtomicBoolean(false)
    private val configItemLazy by lazy {
        data.updateConfig
    }

    private val logicLazy by lazy {
        object : LogicBase<SourceDownRet, String>(this@FileHandleCloudTask) {}
    }

    private fun getFilePath(): String {
        val configItem = getConfigItem()
        val configCode = configItem?.configId ?: ""
        val configVersion = configItem?.configVersion ?: -1

        // The type is fixed at 2 here, whereas the database task takes it from the config item.
        return ConfigTraceUtil.buildPath(dirConfig, configCode, configVersion, 2)
    }

    /**
     * 解压文件
     */
    private fun decompressData(sourceData: SourceDownRet): File {
        val toFile = File(getFilePath())
        if (!sourceData.isDataValid) {
            // Invalid data still returns the target path, whether or not a file is there.
            return toFile
        }
        stat?.recordStep(group = 2)
        val acquired = inProgress.compareAndSet(false, true)
        // another task already holds the lock and the target file is there: drop the temp file
        if (!acquired && toFile.exists()) {
            if (sourceData.tempConfigFile?.let { File(it).exists() } == true) {
                File(sourceData.tempConfigFile ?: "").delete()
            }
            return toFile
        }
        try {
            // use closes both streams even when writeAll throws, so no separate cleanup of the
            // streams is needed.
            toFile.sink().buffer().use { sink ->
                File(sourceData.tempConfigFile ?: "").source().gzip().use { source ->
                    sink.writeAll(source)
                    sink.flush()
                }
            }
            File(sourceData.tempConfigFile!!).delete()
        } catch (e: Exception) {
            stat?.recordException(e)
            toFile.delete()
        }
        // Returned even if the copy threw, so execute always yields this path; a failed copy
        // leaves no file there.
        return toFile
    }

    private fun getConfigItem() = configItemLazy

    private fun getLogic(): LogicBase<SourceDownRet, String> {
        return logicLazy
    }

    private fun checkFile(file: File) {
        if (file.exists()) {
            stat?.recordStep(group = 3)
            try {
                file.setWritable(true)
                // The flag is cleared before the read check, so any existing file releases it,
                // readable or not.
                inProgress.set(false)
                val isCanRead = file.canRead()
                if (isCanRead) {
                    stat?.recordStepWithPath(group = 4, filePath = getFilePath())
                }
            } catch (e: SQLException) {
                stat?.recordException(e)
            }
        }
    }

    fun getResult(): String {
        return getLogic().result
    }

    override fun execute(): String {
        val file = decompressData(data)
        checkFile(file)
        return file.absolutePath
    }

}
