/*
 * Turns a downloaded, gzip-compressed config payload into a SQLite database file and checks that
 * it opens. execute calls decompressData, which gunzips the temp file named by the SourceDownRet
 * into a path built from the config item's id, version and type, then verifyDatabase opens the
 * result read-only. The inProgress flag is set when decompression starts and cleared once the open
 * succeeds; while it is set and the target exists, another run reuses that file and deletes its
 * own temp file. The result pairs the check outcome with the target path, which is returned even
 * on failure.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import android.database.sqlite.SQLiteDatabase
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import okio.gzip
import com.oplus.sdp.core.CloudTask
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.download2.LogicBase
import com.oplus.sdp.download2.SourceDownRet
import java.io.File
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @ClassName: DatabaseHandleCloudTask
 * @Description: 数据库配置项解压与校验 task
 */
class DatabaseHandleCloudTask(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat?
) : CloudTask<SourceDownRet, Pair<Boolean, String>> {

    private val configItemLazy by lazy {
        data.updateConfig
    }

    private val logicLazy by lazy {
        object : LogicBase<SourceDownRet, Pair<Boolean, String>>(this@DatabaseHandleCloudTask) {}
    }

    private val inProgress = AtomicBoolean(false)


    private fun getFilePath(): String {
        val configItem = getConfigItem()

        // Missing fields fall back to an empty id, version -1 and type 0, so a path is still built
        // when the download carried no config item.
        val configCode = configItem?.configId ?: ""
        val configVersion = configItem?.configVersion ?: -1
        val configType = configItem?.configType ?: 0

        return ConfigTraceUtil.buildPath(dirConfig, configCode, configVersion, configType)
    }

    private fun decompressData(sourceData: SourceDownRet): File? {
        if (!sourceData.isDataValid) {
            return null
        }
        stat?.recordStep(group = 2)
        // Only the caller that flips the flag from false to true does the full copy; a loser that
        // finds the target present returns it at once.
        val acquired = inProgress.compareAndSet(false, true)
        val toFile = File(getFilePath())
        // another task already holds the lock and the target file is there: drop the temp file
        if (!acquired && toFile.exists()) {
            val tempFile = File(sourceData.tempConfigFile ?: "")
            if (tempFile.exists()) {
                tempFile.delete()
            }
            return toFile
        }
        val parentFile = toFile.parentFile
        if (null != parentFile && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        var sink: BufferedSink? = null
        var source: Source? = null
        try {
            sink = toFile.sink().buffer()
            source = File(sourceData.tempConfigFile ?: "").source().gzip()
            sink.writeAll(source)
            sink.flush()
            sink.close()
            source.close()
            // The compressed temp file is removed only after both streams have closed without
            // error.
            File(sourceData.tempConfigFile ?: "").delete()
            return toFile
        } catch (e: Exception) {
            // Close errors are swallowed so that the original exception is the one recorded.
            runCatching { sink?.close() }
            runCatching { source?.close() }
            stat?.recordException(e)
            return null
        }
    }

    private fun getConfigItem() = configItemLazy

    private fun getLogic(): LogicBase<SourceDownRet, Pair<Boolean, String>> {
        return logicLazy
    }

    private fun verifyDatabase(file: File): Boolean {
        var succeed = false
        if (file.exists()) {
            stat?.recordStep(group = 3)
            try {
                file.setWritable(true)

                val db = SQLiteDatabase.openDatabase(
                        file.absolutePath, null,
                        SQLiteDatabase.OPEN_READONLY
                )
                // Reached only if openDatabase did not throw, so later runs again take the full
                // decompress path.
                inProgress.set(false)
                if (db.isOpen) {
                    db.close()
                    stat?.recordStepWithPath(group = 4, filePath = getFilePath())
                    succeed = true
                }
            } catch (e: SQLException) {
                stat?.recordException(e)
            }

        }
        return succeed
    }

    fun getResult(): Pair<Boolean, String> {
        return getLogic().result
    }

    override fun execute(): Pair<Boolean, String> {
        val file = decompressData(data)

        // A null file means invalid input or a failed copy, and counts as failure without opening
        // a database.
        val success = if (file == null) false else verifyDatabase(file)
        return Pair(success, getFilePath())
    }
}
