/*
 * Builds TapManifest results for one config trace and tells a registered listener where that
 * config's files are. queryManifests first lets fillManifestByStatus turn certain trace status
 * codes into a failed manifest. Only when none applies does it scan the config directory: it
 * decodes the file named TapManifest and gives each listed plugin a path taken from the other
 * files by matching names. onConfigChanged and setFileListener share configDir and fileListener.
 * The first refreshes the directory and notifies the listener; the second registers a listener and
 * may notify it at once.
 */
package com.oplus.sdp.cloudconfig2

import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.oplus.sdp.loader.ManifestLoader
import com.oplus.sdp.trace.ConfigStates
import com.oplus.sdp.trace.ConfigTrace
import com.oplus.sdp.trace.QueryParams
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TapManifestLoader(private val configTrace: ConfigTrace) :
    ManifestLoader<TapManifest> {

    /**
     * Called with configId and the current configDir; it stays null until setFileListener runs, so
     * notifications before that do nothing.
     */
    private var fileListener: ((String, File) -> Unit)? = null
    private val configId = configTrace.configId()
    /**
     * Mutable because onConfigChanged replaces it; queryManifests always scans whichever directory
     * was stored last.
     */
    private var configDir = File(configTrace.configPath())

    @Throws(IOException::class)
    fun queryManifests(queryParams: QueryParams): List<TapManifest> {
        val result = CopyOnWriteArrayList<TapManifest>()
        val pathMap = ConcurrentHashMap<String, String>()
        val pluginInfoList = CopyOnWriteArrayList<PluginInfo>()

        // A status-derived failure manifest short-circuits the directory scan entirely.
        fillManifestByStatus(result)
        if (result.isNotEmpty()) {
            return result
        }

        if (configDir.exists() && configDir.isDirectory) {
            val files = configDir.listFiles()
            files?.forEach {
                // Only an entry named exactly TapManifest is decoded, and only when it reads
                // non-empty; every other entry, directories included, is recorded by name in
                // pathMap as a plugin candidate.
                if (it.name == "TapManifest") {
                    val bytes = it.readBytes()
                    if (it.canRead() && bytes.isNotEmpty()) {
                        result.add(TapManifest.ADAPTER.decode(bytes))
                    }
                } else {
                    pathMap[it.name] = it.absolutePath
                }
            }
            // A directory with no usable TapManifest yields a default TapManifest, as does a
            // missing directory below.
            if (result.isEmpty()) {
                return listOf(TapManifest())
            }
            // A directory holds at most one entry with that name, so result has at most one
            // element here.
            val pluginList = result[0].pluginList
            pluginList.forEach { pluginInfo ->
                val nameMap = mutableMapOf<String, String>()
                // Matching is by substring, so pluginName "scan" picks up both "scan.apk" and
                // "rescan.apk"; pluginName must be non-null or the !! throws.
                pathMap.forEach { file ->
                    if (file.key.contains(pluginInfo.pluginName!!)) {
                        nameMap[file.key] = file.value
                    }
                }
                // A plugin gets the path of the last file whose name contains its pluginName, in
                // pathMap's iteration order, or no path when no file matches.
                val filePath = nameMap.values.lastOrNull()
                pluginInfoList.add(pluginInfo.copy(pluginPath = filePath))
            }
            // Element 0 is replaced by a copy carrying the plugins with their resolved paths and
            // marked successful with errorType 0.
            result[0] = result[0].copy(pluginList = pluginInfoList, isSuccess = true, errorType = 0)
        } else {
            return listOf(TapManifest())
        }

        return result
    }

    private fun fillManifestByStatus(result: CopyOnWriteArrayList<TapManifest>) {
        // Statuses -8 and -1 keep the trace's version with errorType 1, -3 gives version -2 with
        // errorType 1, and -2 gives version -3 with errorType 2; any other status adds nothing.
        when (configTrace.status()) {
            -8 -> {
                result.add(TapManifest(configId, configTrace.version(), emptyList(), null, false, 1))
            }
            -3 -> {
                result.add(TapManifest(configId, -2, emptyList(), null, false, 1))
            }
            -2 -> {
                result.add(TapManifest(configId, -3, emptyList(), null, false, 2))
            }
            -1 -> {
                result.add(TapManifest(configId, configTrace.version(), emptyList(), null, false, 1))
            }
        }
    }

    /**
     * Events for another configId, or for a path that does not exist yet, are ignored; the path is
     * re-read from the trace so configDir follows its current value.
     */
    override fun onConfigChanged(configId: String, status: Int, moduleName: String) {
        val file = File(configTrace.configPath())
        if (configTrace.configId() != configId || !file.exists()) {
            return
        }
        configDir = file
        notifyFileListener()
    }

    private fun notifyFileListener() {
        fileListener?.invoke(configId, configDir)
    }

    fun setFileListener(fileListener: ((configId: String, configDir: File) -> Unit)) {
        // Registering the same function instance again neither replaces it nor re-notifies.
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            // Notify at once when the trace state already allows it.
            if (ConfigStates.isReady(configTrace.state()) || ConfigStates.isUpdated(configTrace.state())) {
                notifyFileListener()
            }
        }
    }
}
