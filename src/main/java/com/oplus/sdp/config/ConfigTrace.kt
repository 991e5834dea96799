package com.oplus.sdp.config

import com.oplus.nearx.cloudconfig.datasource.DirConfig
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the cloud config knows of one config: its type (1 database, 2 file, 3 plugin archive),
 * version, local path, the step of its running task and its state (1 loaded from the local copy,
 * 10 checking for a new version, 40 downloading, 101 updated, 200 and up failed, below 0 an update
 * without a valid version). Observers are told of every state change.
 */
class ConfigTrace @JvmOverloads constructor(
    val dirConfig: DirConfig,
    val configId: String,
    configType: Int = 0,
    var version: Int = 0,
    var isHardcoded: Boolean = false,
    var isPreload: Boolean = false
) {
    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()
    private var onTypeChanged: (() -> Unit)? = null
    private var loadedVersion = -1
    private var changed = false

    var configType: Int = configType
        set(value) {
            if (field != value) {
                field = value
                onTypeChanged?.invoke()
            }
        }
    var currentStep: Int = 0
    var configPath: String = ""
    var state: Int = 0
        private set

    /** Told when the file of the config is replaced outside a download: the trace takes it as loaded. */
    val fileHandler = FileHandler { _, newVersion, file ->
        version = newVersion
        configPath = file.path
        updateState(1)
    }

    fun interface FileHandler {
        fun onFileChanged(configId: String, version: Int, file: File)
    }

    fun updateState(newState: Int) {
        if (ConfigTypes.isTypeOne(newState)) {
            // A loaded state with another version than the one loaded before is a change.
            changed = loadedVersion >= 0 && loadedVersion != version
            loadedVersion = version
        }
        state = newState
        observers.forEach { it(newState) }
    }

    /** Whether [state] is a load that brought another version than the previous load. */
    fun hasChanged(state: Int) = ConfigTypes.isTypeOne(state) && changed

    fun registerObserver(observer: (Int) -> Unit) {
        observers.addIfAbsent(observer)
    }

    fun unregisterObserver(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    fun setOnTypeChanged(listener: () -> Unit) {
        onTypeChanged = listener
    }

    /** Nothing local to use and no task running: never loaded, or failed. */
    fun isUpdatable() = state == 0 || ConfigTypes.isHighType(state)

    /** The state when it is invalid, the failed step when failed, else 0. */
    fun errorCode() = if (state < 0) state else if (ConfigTypes.isHighType(state)) currentStep else 0

    fun stateInfo() = "Trace[$configId] type=$configType version=$version state=$state step=$currentStep"

    fun failureInfo(withPath: Boolean) = "Trace[$configId] failed at step $currentStep (state $state)" +
        if (withPath) ", path=$configPath" else ""
}
