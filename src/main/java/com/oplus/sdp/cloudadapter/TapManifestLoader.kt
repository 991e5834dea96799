/*
 * Supplies the TapManifest for one config trace, either as a placeholder chosen from the trace's
 * error code or read from the config directory. queryEntities decodes the directory's TapManifest
 * file and fills each listed plugin with the path of a matching sibling file. A file listener is
 * told the config id and directory when it is first set, if the trace state allows, and whenever
 * onConfigPathChanged finds a new existing directory for the same id.
 */
package com.oplus.sdp.cloudadapter

import com.oplus.nearx.cloudconfig.bean.PluginInfo
import com.oplus.nearx.cloudconfig.bean.TapManifest
import com.oplus.sdp.core.EntityProvider as ConfigLoader
import com.oplus.sdp.config.ConfigTypes as ConfigStates
import com.oplus.sdp.config.ConfigTrace
import com.oplus.sdp.config.QueryParams
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TapManifestLoader(private val configTrace: ConfigTrace): ConfigLoader<TapManifest> {

    private val configId = configTrace.configId
    private var configDir: File = File(configTrace.configPath)
    private var fileListener: ((String, File) -> Unit)? = null

    // Error codes yield a placeholder manifest instead of reading local files
    private fun buildManifests(configs: MutableList<TapManifest>) {
        // Code 0 and any code not listed add nothing, which lets queryEntities go on to read local
        // files.
        when (configTrace.errorCode()) {
            0 -> {

            }
            -1, -8 -> {
                configs.add(TapManifest(configId, configTrace.version, emptyList(), null, false, 1))
            }
            -3 -> {
                configs.add(TapManifest(configId, -2, emptyList(), null, false, 1))
            }
            -2 -> {
                configs.add(TapManifest(configId, -3, emptyList(), null, false, 2))
            }
        }
    }

    private fun notifyFileChanged() {
        fileListener?.invoke(configId, configDir)
    }

    fun setFileListener(listener: (String, File) -> Unit) {
        // Setting the same listener again neither replaces it nor triggers a notification.
        if (this.fileListener != listener) {
            this.fileListener = listener
            if (ConfigStates.isTypeOne(configTrace.state) || ConfigStates.isMidType(configTrace.state)) {
                notifyFileChanged()
            }
        }
    }

    override fun onConfigPathChanged(configId: String, version: Int, moduleName: String) {

        val refresh = File(configTrace.configPath)
        // The new path is read from configTrace, not from the arguments, and a missing directory
        // keeps the old one.
        if (configTrace.configId == configId && refresh.exists()) {
            configDir = refresh
            notifyFileChanged()
        }
    }

    @Throws(IOException::class)
    override fun queryEntities(initConfig: QueryParams): List<TapManifest> {

        val tapConfigs = CopyOnWriteArrayList<TapManifest>()
        val plugins = ConcurrentHashMap<String, String>()
        val pluginList = CopyOnWriteArrayList<PluginInfo>()
        buildManifests(tapConfigs)

        if (tapConfigs.isNotEmpty()) {
            return tapConfigs
        }

        if (configDir.exists() && configDir.isDirectory) {
            configDir.listFiles()?.let {
                for (file in it) {
                    if (file.name == "TapManifest") {
                        val content = file.readBytes()
                        if (file.canRead() && content.isNotEmpty()) {
                            tapConfigs.add(TapManifest.ADAPTER.decode(content))
                        }
                    } else {
                        plugins[file.name] = file.absolutePath
                    }
                }
            }

            // Reads the first decoded manifest, so the directory must hold a readable, non-empty
            // TapManifest file.
            for (pluginInfo in tapConfigs[0].pluginList) {
                val map = linkedMapOf<String, String>()
                for (i in plugins.entries) {
                    // A null plugin name matches every file; with several matches the chosen path
                    // follows the ConcurrentHashMap's iteration order, and no match gives a null
                    // path.
                    if (i.key.contains(pluginInfo.pluginName ?: "")) {
                        map[i.key] = i.value
                    }
                }

                val filePath = map.values.lastOrNull()
                pluginList.add(pluginInfo.copy(pluginInfo.pluginName, pluginInfo.md5, pluginInfo.size, filePath))
            }
            // Only the first manifest is rewritten with the resolved plugin list.
            tapConfigs[0] = tapConfigs[0].copy(tapConfigs[0].artifactId, tapConfigs[0].artifactVersion, pluginList, tapConfigs[0].extInfo, true, 0)
        } else {
            // A missing or non-directory path yields one default-constructed manifest.
            return listOf(TapManifest())
        }

        return tapConfigs
    }
}
