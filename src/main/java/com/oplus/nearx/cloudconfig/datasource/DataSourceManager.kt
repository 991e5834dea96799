/*
 * Registers config ids with a shared ConfigStateTracker, loads bundled and on-disk config files,
 * and sends update requests for tracked configs. validateLocalConfigs runs first. It registers the
 * default ids, copies each bundled file into the directory layout through LocalSourceCloudTask and
 * a handler chosen by config type, then lists what is on disk and passes that list to a callback.
 * checkUpdate and checkUpdateForConfig later send requests through a lazily built UpdateChecker,
 * and onResult feeds each loaded entry back to it. Every path reports state to the same tracker,
 * which createTask also hands to each TaskStat.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.LogicDispatcher
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.sdp.cloudadapter.ConfigStateTracker
import com.oplus.sdp.build.DeviceInfo2 as DeviceInfo
import com.oplus.sdp.config.ConfigInfo as ConfigEntry
import com.oplus.sdp.config.ConfigTrace
import com.oplus.network.status.NetworkStatus
import com.oplus.network.status.NetworkUtils
import com.oplus.sdp.retry.CloudRetryPolicy
import com.oplus.sdp.retry.RetryPolicy
import com.oplus.sdp.cloudconfig3.CloudConfigProvider
import com.oplus.sdp.core.ConfigSource
import com.oplus.sdp.source.DataSourceListener
import com.oplus.sdp.core.ByteSource as LocalConfigFile
import com.oplus.sdp.update.CheckUpdateClient
import com.oplus.sdp.update.UpdateChecker
import com.oplus.sdp.update.UpdateTaskFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Description 负责检测配置项更新，创建相应的tasker进行更新
 **/
internal class DataSourceManager private constructor(
    private val controller: CloudConfigCtrl,

    private val productId: String,
    private val version: Int,

    private val dirConfig: DirConfig,
    private val matchConditions: DeviceInfo
) : DataSourceListener<ConfigEntry>, UpdateTaskFactory {
    companion object {
        /**
         * The constructor is private, so this is the only way to build an instance; the arguments
         * are passed through unchanged.
         */
        fun create(
            controller: CloudConfigCtrl,

            productId: String,
            version: Int,
            dirConfig: DirConfig,
            matchConditions: DeviceInfo
        ) =
            DataSourceManager(controller, productId, version, dirConfig, matchConditions)
    }

    private var configVersion = dirConfig.conditionsDimen

    // 记录当前workTask配置项的各种状态
    val taskManager = ConfigStateTracker(this, dirConfig, controller.logger)

    // 这个configLogic是给请求更新用的
    private val configsLogic by lazy {
        // Falls back to the default HTTP client when the controller has none registered.
        val httpClient = controller.getService(ICloudHttpClient::class.java) ?: ICloudHttpClient.defaultClient()
        // Without a ConfigSource service the whole block yields null. Lazy caches that null, so
        // every later configsLogic?. call does nothing and checkUpdate returns false.
        val sourceDown = controller.getService(ConfigSource::class.java)
        val retryPolicy = controller.getService(RetryPolicy::class.java)
            ?: CloudRetryPolicy()
        sourceDown?.run {
            val conditionAccessWrapper = CheckUpdateClient(
                httpClient,
                controller.logger,
                productId,
                matchConditions
            )
            // Inside run, this is the ConfigSource, while this@DataSourceManager passes the
            // manager itself.
            UpdateChecker(
                dirConfig,
                controller.logger,
                taskManager,
                httpClient,
                this,
                retryPolicy,
                conditionAccessWrapper,
                loadSignatureKey(),
                this@DataSourceManager
            )
        }
    }

    /**
     * Uses toString, so a null message is logged as "null".
     */
    private fun log(o: Any?, tag: String = "DataSource") {
        controller.logger.debug(tag, o.toString())
    }

    // 取签名公钥做数据校验
    private fun loadSignatureKey(): String {
        // Fetched anew on each call, so copyAssetsConfigs asks for it once per bundled file.
        return CloudConfigProvider.INSTANCE.getSignatureKey(controller)
    }

    /**
     * Passed as a function reference to LocalSourceCloudTask, so its traces come from the shared
     * tracker.
     */
    private fun traceConfig(configId: String): ConfigTrace = taskManager.getOrCreateTrace(configId)

    // 把assetsConfigs遍历拷贝到对应文件夹，用解析出来的bean组成configArray并返回
    private fun copyAssetsConfigs(context: Context, list: List<LocalConfigFile>): List<ConfigEntry> {
        val configsArray = CopyOnWriteArrayList<ConfigEntry>()
        list.forEach {
            // Each file has its own try block, so one failing file is reported to the controller
            // and the rest are still copied.
            try {
                // 2. copy asset 配置到对应的文件路径
                val result = LocalSourceCloudTask(
                    dirConfig, it.readBytes().inputStream(), loadSignatureKey(),
                    ::traceConfig
                ).getResult()
                // 3. 判断update Config
                if (result.isDataValid) {
                    // Type 1 goes to the database, 2 to the file directory and 3 to the plugin zip
                    // directory. Any other type, or a null config, matches no branch but is still
                    // added at the next step.
                    when (result.updateConfig?.configType) {
                        2 -> {
                            log("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to file dir: $result", "Asset")
                            FileHandleCloudTask(dirConfig, result, null).getResult()
                        }
                        1 -> {
                            log("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to database dir: $result", "Asset")
                            DatabaseHandleCloudTask(dirConfig, result, null).getResult()
                        }
                        3 -> {
                            log("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to ZipFile dir: $result", "Asset")
                            // Plugin configs call loadLocalManifest instead of getResult.
                            PluginFileHandlerCloudTask(dirConfig, result, null).loadLocalManifest()
                        }
                    }
                    // Only a non-null updateConfig is collected. For example, a valid result of
                    // type 5 with an updateConfig is skipped by the when but still returned.
                    result.updateConfig?.let { configsArray.add(it) }
                } else {
                    // Invalid data is only logged; it is neither reported to the controller nor
                    // returned.
                    log("Local ConfigItem[${result.updateConfig?.configId}] ,${result} taskName:${LocalSourceCloudTask::class.java.simpleName} checkFileFailed", "Asset")
                }
            } catch (e: Exception) {
                log("copy default assetConfigs failed: $e", "Asset")
                controller.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return configsArray
    }

    // 从指定文件夹取出对应的configs
    private fun loadLocalConfigs(): List<ConfigEntry> {
        log("start checkout local configFiles and do merge when duplicated.")
        var newConfigList: List<ConfigEntry>
        try {
            // If listing fails, the error is reported and an empty list is returned, so the
            // callback still runs with no configs.
            newConfigList = dirConfig.listLocalSources()
        } catch (e: Exception) {
            log("checkUpdateRequest failed, reason is $e", "Request")
            controller.onError(e.message ?: "", e)
            newConfigList = CopyOnWriteArrayList()
        }
        log("refresh local configs and newConfigList is $newConfigList")
        return newConfigList
    }

    override fun onError(msg: String, throwable: Throwable) {
        controller.onError(msg, throwable)
    }

    /**
     * Only logged, unlike onError, which is forwarded to the controller.
     */
    override fun onDataLoadFailure(e: Throwable) {
        log("on config Data loaded failure: $e")
    }

    override fun onEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.onEvent(context, categoryId, eventId, map)
    }

    // 创建一个任务
    override fun createTask(configItem: UpdateConfigItem): TaskStat {
        // Missing fields get defaults: config_code becomes "", type becomes 0 and version becomes
        // -1. The trailing lambda routes task messages to log under the TASK tag.
        return TaskStat.createStat(
            version,
            productId,
            configItem.config_code ?: "",
            configItem.type ?: 0,
            configItem.version ?: -1,
            matchConditions.osVersion,
            matchConditions.romVersion,
            controller,
            taskManager
        ) { message: String ->
            log(message, "TASK")
        }
    }

    /**
     * 将检查列表中的配置项全部标记为请求失败
     */
    fun retryFailedConfigs() {
        // Every tracked id is marked failed with code -4 without any request being made; null ids
        // are only logged.
        taskManager.allConfigIds.forEach {
            if (it != null) {
                taskManager.onConfigLoadFailed(
                    0,
                    it,
                    -4,
                    IllegalStateException(
                        "request configs failed [timeInterval or network Useless] when checking update.."
                    )
                )
            } else {
                log("Exception State checkingList[] configId:$it is null ")
            }
        }
    }

    /**
     * 触发检测cloud更新 可以被自动或者强制触发
     */
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        // intersect drops keys the tracker doesn't know and removes duplicates. For example,
        // ["a","a","x"] with tracked {"a","b"} gives {"a"}.
        // An empty keyList stands for every tracked key (the controller's own requests pass one).
        var configs = keyList.ifEmpty { taskManager.allConfigIds }.intersect(taskManager.allConfigIds)
        //检查网络
        val isNetWorking = NetworkUtils.getNetworkStatus(context) != NetworkStatus.UNCONNECTED
        log("正在请求更新 方法：checkUpdate  网路状态 ： $isNetWorking   ")
        // Both a non-empty intersection and a network connection are required. For example, with
        // an empty tracker the result is false even when online.
        return if (configs.isNotEmpty() && isNetWorking) {
            configsLogic?.requestUpdate(context, configs.toList()) ?: false
        } else {
            false
        }
    }

    /**
     * 这里只更新检查列表而没有任何操作
     */
    fun refreshConfigs(configList: List<String>) {
        // Only registers the ids with the tracker; no load or request starts here.
        taskManager.onConfigBuilt(configList)
    }

    // several configEntry has been checked or loaded
    override fun onResult(result: ConfigEntry) {
        // Only the id, type and version are forwarded to the checker.
        configsLogic?.applyResult(result.configId, result.configType, result.configVersion)
    }

    fun checkUpdateForConfig(context: Context, configCode: String, isDirKeyBuilt: Boolean) {
        // A request is considered only when there is no local version (value 0 or below) and no
        // task for this code is already running. A local version of 3 does nothing.
        val localVersion = dirConfig.getConfigVersion(configCode)
        if (localVersion <= 0 && !LogicDispatcher.instance().isRunning(configCode)) {
            when (isDirKeyBuilt) {
                // When the dir key is not built, the config is marked failed with code -4 instead
                // of being requested.
                false -> {
                    taskManager.onConfigLoadFailed(
                        0,
                        configCode,
                        -4,
                        IllegalStateException(
                            "request configs failed [timeInterval or network Useless] when checking update.."
                        )
                    )
                }
                true -> {
                    // The request's boolean result is not used here.
                    configsLogic?.requestUpdate(context, listOf(configCode))
                }
            }
        }
    }

    /**
     * 依次执行拷贝，读取
     */
    fun validateLocalConfigs(
        context: Context,
        localConfigs: List<LocalConfigFile>,
        defaultConfigs: List<String>,
        callback: (List<ConfigEntry>, loadedCallback: () -> Unit) -> Unit
    ) {
        // 1.准备
        taskManager.onConfigBuilt(defaultConfigs)
        // 2. copy asset 配置项到对应的文件路径 + 解压3.返回config数组
        val configs = copyAssetsConfigs(context, localConfigs)
        // The copied entries are reported before loadLocalConfigs lists the directory, so the
        // listing runs only after every copy attempt has finished.
        taskManager.onHardCodedConfigLoaded(configs)
        val newConfigList = loadLocalConfigs()
        // 4.回调
        callback.invoke(newConfigList) {
            // The tracker learns about the cached configs only when the caller invokes this
            // lambda; if the callback never calls it, onCacheConfigLoaded never runs.
            taskManager.onCacheConfigLoaded(newConfigList)
        }
    }
}
