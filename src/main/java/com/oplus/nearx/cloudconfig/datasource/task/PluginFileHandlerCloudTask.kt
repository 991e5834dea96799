/*
 * Copies a downloaded plugin archive into a temp path, unzips it into a plugin directory for the
 * config id and version, and then validates that directory against its TapManifest. execute runs
 * resolvePluginFile, then parseManifest, then markFileReady, and calls markFileReady only when the
 * manifest lists plugins. The downloading flag is shared between these steps: resolvePluginFile
 * sets it when unpacking starts, and markFileReady clears it. Progress steps and errors are
 * recorded on taskStat when one is supplied.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.TapManifest
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.core.CloudTask
import okio.buffer
import okio.sink
import okio.source
import com.oplus.sdp.download2.SourceDownRet
import com.oplus.sdp.download2.LogicBase
import com.oplus.sdp.plugin.PluginFileUtil
import com.oplus.sdp.util2.Md5Utils

import java.io.File
import java.io.FileFilter
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PluginFileHandlerCloudTask constructor(
    private val dirConfig: ConfigTraceUtil,
    private val data: SourceDownRet,
    private val taskStat: TaskStat?
) :
    CloudTask<SourceDownRet, TapManifest> {

    /**
     * Stays true from the compareAndSet in resolvePluginFile until markFileReady runs, so a run
     * whose manifest check fails leaves it set.
     */
    private var downloading = AtomicBoolean(false)
    private val configItem by lazy { data.updateConfig }
    private val logic by lazy { object : LogicBase<SourceDownRet, TapManifest>(this) {} }

    private fun buildPluginDirPath(): String {
        // A missing id becomes "" and a missing version becomes -1.
        return dirConfig.buildPath(configItem?.configId ?: "", configItem?.configVersion ?: -1, 3)
    }

    private fun buildTempPath(): String {
        // The id is interpolated directly, so a null id produces the literal text "null" in the
        // name.
        return dirConfig.buildPath("${configItem?.configId}_plugin_temp", configItem?.configVersion ?: -1, 2)
    }

    fun loadLocalManifest(): TapManifest = logic.result

    /**
     * Has no effect when the directory is missing; otherwise it records step 3 and clears
     * downloading before the readability check, then records step 4 with the path if the directory
     * is readable.
     */
    private fun markFileReady(tapDirFile: File) {
        if (!tapDirFile.exists()) return
        taskStat?.recordStep(3)
        try {
            tapDirFile.setWritable(true)
            downloading.set(false)
            if (tapDirFile.canRead()) {
                taskStat?.recordStepWithPath(4, tapDirFile.absolutePath)
                return
            }
        } catch (ex: SQLException) {
            taskStat?.recordException(ex)
        }
    }

    /**
     * Returns the pending temp archive when another run holds the flag and that archive exists; in
     * every other case it returns the plugin directory, unpacked only if the data is valid.
     */
    private fun resolvePluginFile(sourceDown: SourceDownRet): File {
        val tapTempFile = File(buildTempPath())
        val tapDirFile = File(buildPluginDirPath())

        if (!tapDirFile.exists()) {
            tapDirFile.mkdirs()
        }

        if (sourceDown.isDataValid()) {
            taskStat?.recordStep(2)
            // If the flag is already set but no temp archive exists, the code falls through and
            // copies the new download anyway.
            val started = downloading.compareAndSet(false, true)
            // Another run is already unpacking: drop the new download and hand back the pending archive
            if (!started) {
                if (tapTempFile.exists()) {
                    val tempFile = File(sourceDown.tempConfigFile ?: "");
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }

                    return tapTempFile
                }
            }

            try {
                tapTempFile.sink().buffer().use { destSink ->
                    File(sourceDown.tempConfigFile ?: "").source().buffer().use { srcSource ->
                        destSink.writeAll(srcSource)
                        destSink.flush()
                    }
                }
                // The source file is removed once it is copied, but the temp archive is kept when
                // unzip fails.
                File(sourceDown.tempConfigFile ?: "").delete()
                val zipSucc = PluginFileUtil.unzip(tapTempFile, tapDirFile, taskStat)
                if (zipSucc) {
                    tapTempFile.delete()
                }

            } catch (ex: Exception) {
                taskStat?.recordException(ex)
            }
        }
        return tapDirFile
    }

    /**
     * Every failure path returns an empty TapManifest instead of throwing, and execute treats an
     * empty plugin list as not ready.
     */
    private fun parseManifest(tapDirFile: File): TapManifest {
        val md5List = CopyOnWriteArrayList<String>()
        if (tapDirFile.exists() && tapDirFile.isDirectory) {
            val head = tapDirFile.listFiles(FileFilter { it.name == "TapManifest" })?.firstOrNull()
            var tapManifest: TapManifest? = null
            if (head?.canRead() == true) {
                val content = head.readBytes()
                // An empty file yields null, which becomes an empty manifest and then returns
                // early at the pluginList check.
                tapManifest = if (content.isNotEmpty()) TapManifest.ADAPTER.decode(content) else null
            }

            (tapManifest ?:TapManifest()).run {

                if (pluginList.isNullOrEmpty()) return TapManifest()

                for (pn in pluginList) {
                    if (pn.md5.isNullOrEmpty()) {
                        taskStat?.recordException(RuntimeException("TapManifest中${pn.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                        return TapManifest()
                    } else {
                        md5List.add(pn.md5 ?: "")
                    }
                }

                // Every file except the manifest must hash to a listed MD5. For example, listed
                // hashes A and B with files hashing A and C fail on C. Listed entries that have no
                // matching file still pass.
                tapDirFile.listFiles()?.filter {
                    it.name != "TapManifest"
                }?.forEachIndexed { i, parttenFile ->
                    val fileMD5 = Md5Utils.fileMd5(parttenFile)
                    if (fileMD5 !in md5List) {
                        taskStat?.recordStep(-6)
                        taskStat?.recordException(RuntimeException("${parttenFile.name}文件MD5值校验失败，${parttenFile.name} MD5：${fileMD5} PluginInfo MD5：$md5List ...请检查插件文件！"))
                        return TapManifest()
                    }
                }
                return this
            }
        }
        return TapManifest()
    }

    override fun execute(): TapManifest {
        return resolvePluginFile(data).let {
            parseManifest(it).apply {
                if (pluginList.isNotEmpty()) {
                    markFileReady(it)
                }
            }
        }
    }
}
