package com.oplus.nearx.cloudconfig.stat

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.sdp.cloudadapter.ConfigStateTracker

/**
 * The record of one config task (download, verify, unpack). Each step goes to the log and to the
 * config's state: a step is loading, a step with the path of the result is the update, an
 * exception the failure; the outcome is reported as a statistic event.
 */
class TaskStat private constructor(
    private val productVersion: Int,
    private val productId: String,
    private val configId: String,
    private val configType: Int,
    private val version: Int,
    private val osVersion: String,
    private val romVersion: String,
    private val controller: CloudConfigCtrl,
    private val stateListener: ConfigStateTracker,
    private val log: (String) -> Unit
) {
    @Volatile
    var step = -1
        private set

    fun recordStep(group: Int) {
        step = group
        log("[$configId] step $group")
        stateListener.onConfigLoading(configType, configId, group)
    }

    fun recordStepWithPath(group: Int, filePath: String) {
        step = group
        log("[$configId] step $group -> $filePath")
        stateListener.onConfigUpdated(configType, configId, version, filePath)
        report(null)
    }

    fun recordException(e: Throwable) {
        log("[$configId] failed at step $step: $e")
        stateListener.onConfigLoadFailed(configType, configId, step, e)
        report(e)
    }

    private fun report(error: Throwable?) {
        controller.onEvent(controller.context, CATEGORY, EVENT, mapOf(
            "product_id" to productId, "product_version" to productVersion.toString(), "config_id" to configId,
            "config_type" to configType.toString(), "config_version" to version.toString(), "os_version" to osVersion,
            "rom_version" to romVersion, "step" to step.toString(), "success" to (error == null).toString(),
            "error" to (error?.toString() ?: "")))
    }

    companion object {
        const val CATEGORY = "cloud_config"
        const val EVENT = "config_task"

        fun createStat(
            productVersion: Int, productId: String, configId: String, configType: Int, version: Int,
            osVersion: String, romVersion: String, controller: CloudConfigCtrl, stateListener: ConfigStateTracker,
            log: (String) -> Unit
        ) = TaskStat(productVersion, productId, configId, configType, version, osVersion, romVersion, controller,
            stateListener, log)
    }
}
