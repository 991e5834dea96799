/*
 * Sends one check-update request for a list of config ids, each with the version dirConfig holds
 * for it, and reports each id's progress to the state tracker. Ids the server lists each get a
 * download block handed to LogicDispatcher under their config code. That block downloads the item
 * with the signing key and DOWNLOAD_TIMEOUT, then applies it as a database, a file or a plugin
 * according to its type. Failures in that path are recorded on the task's stat object. applyResult
 * saves a reported positive version through dirConfig.
 */
package com.oplus.sdp.update

import android.content.Context
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.LogicDispatcher
import com.oplus.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.network.status.NetworkUtils
import com.oplus.sdp.cloudadapter.ConfigStateTracker
import com.oplus.sdp.config.ConfigInfo
import com.oplus.sdp.core.ConfigSource
import com.oplus.sdp.log.Logger
import com.oplus.sdp.retry.RetryPolicy
import java.io.File

/**
 * Asks the cloud-config server for newer versions of configs, then downloads, verifies and
 * unpacks each newer version in the background. A config the server has nothing newer for goes
 * back to its local copy, or fails when there is none.
 */
class UpdateChecker(
    private val dirConfig: DirConfig,
    private val logger: Logger,
    private val stateListener: ConfigStateTracker,
    private val httpClient: ICloudHttpClient,
    private val configSource: ConfigSource,
    private val retryPolicy: RetryPolicy,
    private val checkUpdateClient: CheckUpdateClient,
    private val signatureKey: String,
    private val taskFactory: UpdateTaskFactory
) {

    /** False when the server could not be asked; the configs are then marked failed. */
    fun requestUpdate(context: Context, configIds: List<String>): Boolean {
        // Every id is marked as checking before the request goes out, including ids the request
        // will end up failing.
        configIds.forEach { stateListener.onConfigVersionChecking(it) }
        val items = configIds.map { CheckUpdateConfigItem(it, dirConfig.getConfigVersion(it)) }
        val response = checkUpdateClient.checkUpdate(configSource.getConfigUrl(), items,
            NetworkUtils.getNetworkStatus(context).ordinal)
        // Any code other than 200 fails the whole batch: the retry policy logs a failure and every
        // id gets error -4. The retry policy is reset only further down, on success.
        if (response.code != 200) {
            retryPolicy.logRequestFailure("Request")
            configIds.forEach {
                stateListener.onConfigLoadFailed(typeOf(it), it, -4,
                    IllegalStateException("check update failed with code ${response.code}"))
            }
            return false
        }
        retryPolicy.reset()
        // Entries for ids that were not asked about are dropped.
        val updates = response.item_list.filter { it.config_code in configIds }
        // Ids with no entry in the response fall back to local data. A local version of 3 reports
        // the cached config at version 3, while a version of 0 or below reports error -2.
        configIds.filter { id -> updates.none { it.config_code == id } }.forEach { id ->
            val localVersion = dirConfig.getConfigVersion(id)
            if (localVersion > 0) {
                stateListener.onCacheConfigLoaded(listOf(ConfigInfo(id, typeOf(id), localVersion)))
            } else {
                stateListener.onConfigLoadFailed(typeOf(id), id, -2, IllegalStateException("no version of config $id"))
            }
        }
        // Downloads are started only after every id without an update has been reported. A true
        // result means the request succeeded, not that any download did.
        updates.forEach { download(it) }
        return true
    }

    /** A config result came in: its version is the local one from now on. */
    fun applyResult(configId: String, type: Int, version: Int) {
        logger.debug("Update", "config[$configId] type $type now at version $version")
        if (version > 0) {
            dirConfig.saveConfigVersion(configId, version)
        }
    }

    /**
     * The trace is created if it is missing, so even an id without one gets a config type.
     */
    private fun typeOf(configId: String) = stateListener.getOrCreateTrace(configId).configType

    private fun download(item: UpdateConfigItem) {
        // An item without a config code is skipped.
        val configCode = item.config_code ?: return
        LogicDispatcher.instance().dispatch(configCode) {
            val stat = taskFactory.createTask(item)
            val source = NetSourceDownCloudTask(dirConfig, httpClient, stat, item, signatureKey, DOWNLOAD_TIMEOUT).getResult()
            // Invalid data short-circuits before any handler runs. Type 1 is applied by the
            // database task. Type 2 counts as applied when the resulting path is readable, and
            // type 3 when the plugin manifest lists at least one plugin. Any other type is not
            // applied.
            val applied = source.isDataValid && when (item.type) {
                1 -> DatabaseHandleCloudTask(dirConfig, source, stat).getResult().first
                2 -> File(FileHandleCloudTask(dirConfig, source, stat).getResult()).canRead()
                3 -> PluginFileHandlerCloudTask(dirConfig, source, stat).loadLocalManifest().pluginList.isNotEmpty()
                else -> false
            }
            // A failure here is only recorded on the stat object; stateListener hears nothing from
            // this path.
            if (!applied) {
                stat.recordException(IllegalStateException("config[$configCode] version ${item.version} type ${item.type} not applied"))
            }
        }
    }

    companion object {
        private const val DOWNLOAD_TIMEOUT = 30000
    }
}
