package com.oplus.sdp.configapi

import com.oplus.sdp.config.ConfigInfo

/** Told of each change of state of the configs of a cloud config instance. */
interface ConfigListener {
    fun onConfigUpdated(configType: Int, configId: String, version: Int, filePath: String)

    fun onConfigVersionChecking(configId: String)

    fun onConfigLoading(configType: Int, configId: String, progress: Int)

    fun onConfigBuilt(configIdList: List<String>)

    fun onCacheConfigLoaded(configList: List<ConfigInfo>)

    fun onHardCodedConfigLoaded(configList: List<ConfigInfo>)

    fun onConfigLoadFailed(configType: Int, configId: String, progress: Int, throwable: Throwable?)
}
