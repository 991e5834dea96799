/*
 * Gathers UI configuration changes and delivers them in batches to registered listeners on the
 * main thread. The changes are fold status and orientation from ResponsiveUIConfig, layout
 * direction from Configuration, and a dark-mode style read from system settings. Every change
 * passes through notifyConfigChanged, which keeps only the newest item of each class and posts one
 * dispatch 100 ms later. dispatchConfigChanges then hands the collected items to every listener
 * and clears them. attachActivity ties each activity's lifecycle to observation and counts
 * attached activities; when the last one is destroyed, reset drops the responsive config,
 * listeners and pending work.
 */
package com.oplus.owork.util.uiconfig

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.ArraySet
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import com.oplus.owork.OWorkApplication
import com.oplus.sdp.uiconfig.ConfigItem
import com.oplus.sdp.uiconfig.DeviceModeConfig
import com.oplus.sdp.uiconfig.DeviceStateConfig
import com.oplus.sdp.uiconfig.DarkThemeConfig
import com.oplus.sdp.uiconfig.LayoutDirectionConfig
import com.oplus.sdp.util.Logger2 as Logger
import java.util.HashMap
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * UI config data monitor. Monitor configuration items of UI.
 * <p>
 *
 * @see DeviceStateConfig
 * @see DeviceModeConfig
 * @see DarkThemeConfig
 */
class UIConfigMonitor {
    interface ConfigListener {
        fun onConfigsChanged(configs: Collection<ConfigItem>)
    }

    /**
     * The main-thread Handler is created on first use.
     */
    private val handlerHolder = lazy { Handler(Looper.getMainLooper()) }
    val handler: Handler
        get() = handlerHolder.value
    /**
     * Counts activities attached and not yet destroyed. When it drops to 0, onDestroy calls reset.
     */
    private var attachCount = 0
    private var responsiveConfig: ResponsiveUIConfig? = null

    /**
     * Baseline for parseConfigChange, taken from the default locale. A first Configuration with
     * the same direction therefore notifies nothing.
     */
    private var layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())

    /**
     * Baseline dark-mode style, read once when the monitor is constructed.
     */
    private var darkThemeLevel = getDarkModeStyle()

    private var listeners: ArraySet<ConfigListener>? = null

    /**
     * One runnable is reused so hasCallbacks can tell whether a dispatch is already pending.
     */
    private var notifyRunnable: Runnable? = null
    /**
     * Keyed by concrete class. Two DeviceStateConfig changes within one window leave only the
     * later one.
     */
    private val pendingConfigs = HashMap<Class<out ConfigItem>, ConfigItem>()

    fun isFolded(): Boolean {
        // Reports folded until a responsive config with a status value exists.
        return responsiveConfig?.uiStatus?.value == null || responsiveConfig?.uiStatus?.value == UIConfig.Status.FOLD
    }

    fun addListener(listener: ConfigListener) {
        if (listeners == null) {
            listeners = ArraySet()
        }
        // ArraySet ignores duplicates, so a listener added twice is notified once.
        listeners!!.add(listener)
    }

    fun removeListener(listener: ConfigListener) {
        listeners?.remove(listener)
    }

    fun attachActivity(activity: ComponentActivity) {
        Logger.debug(TAG, "attachActivity, $activity")
        // The first attached activity supplies the responsive config, and later ones reuse it
        // until reset.
        if (responsiveConfig == null) {
            responsiveConfig = ResponsiveUIConfig.getDefault(activity)
        }
        attachCount++
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                observeConfig(activity)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                observeConfig(activity, false)
                // Only activities that implement ConfigListener are removed here. Other listeners
                // stay until reset.
                if (activity is ConfigListener) {
                    removeListener(activity)
                }
                attachCount--
                Logger.debug(TAG, "attachActivity, attachCount=$attachCount")
                if (attachCount == 0) {
                    reset()
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Re-checking on every resume catches direction or dark-mode changes made while
                // the activity was in the background.
                parseConfigChange(activity.resources.configuration)
            }
        })
    }

    fun observeConfig(activity: ComponentActivity, observe: Boolean = true) {
        responsiveConfig?.let {
            if (observe) {
                // ChangeObserver drops the first value LiveData delivers on registration, so only
                // later changes notify.
                it.uiStatus.observe(activity, object : ChangeObserver<UIConfig.Status>() {
                    override fun onObserved(value: UIConfig.Status) {
                        Logger.debug(TAG, "uiConfig observe: $value")
                        notifyConfigChanged(DeviceModeConfig(value))
                    }
                })

                it.uiOrientation.observe(activity, object : ChangeObserver<Int>() {
                    override fun onObserved(value: Int) {
                        onOrientationChanged(value)
                    }

                    private fun onOrientationChanged(value: Int) {
                        Logger.debug(TAG, "orientation observe: $value")
                        notifyConfigChanged(DeviceStateConfig(value))
                    }
                })
            } else {
                // Removes every observer owned by this activity on both LiveData objects.
                it.uiStatus.removeObservers(activity)
                it.uiOrientation.removeObservers(activity)
            }
        }
    }

    /**
     * Handler.hasCallbacks needs API 29, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    fun notifyConfigChanged(config: ConfigItem) {
        Logger.debug(TAG, "notifyConfigChanged, $config")

        synchronized(pendingConfigs) {
            Logger.debug(TAG, "notifyConfigChanged, put in: $config")
            pendingConfigs[config.javaClass] = config
        }

        // Example: an orientation change at t=0 posts a dispatch for t=100 ms. A status change at
        // t=50 only updates the map and returns, and both items are delivered together.
        if (notifyRunnable == null) {
            notifyRunnable = Runnable { dispatchConfigChanges() }
        } else if (handler.hasCallbacks(notifyRunnable!!)) {
            Logger.debug(TAG, "notifyConfigChanged, ignore by callback exist")
            return
        }

        Logger.debug(TAG, "notifyConfigChanged, post runnable: $config")
        handler.postDelayed(notifyRunnable!!, 100)
    }

    private fun dispatchConfigChanges() {
        synchronized(pendingConfigs) {
            Logger.debug(TAG, "notifyConfigChanged, start notify, configSize=${pendingConfigs.size}")
            if (pendingConfigs.isNotEmpty()) {
                // values is a live view of the map, which is cleared right after the listeners
                // return. A listener that keeps the collection will later find it empty.
                val configs: kotlin.collections.Collection<ConfigItem> = pendingConfigs.values
                // Listeners run while the pendingConfigs lock is held.
                listeners?.apply { forEach { it.onConfigsChanged(configs) } }
                pendingConfigs.clear()
            }
        }
    }

    fun onActivityConfigChanged(config: Configuration) {
        // The responsive config is updated first; layout direction and dark style are then
        // compared against their baselines.
        responsiveConfig?.onActivityConfigChanged(config)
        parseConfigChange(config)
    }

    fun parseConfigChange(config: Configuration) {
        val checkLayoutDirection = config.layoutDirection
        if (layoutDirection != checkLayoutDirection) {
            layoutDirection = checkLayoutDirection
            Logger.debug(TAG, "parseConfigChange: layout direction changed=${checkLayoutDirection}")
            notifyConfigChanged(LayoutDirectionConfig(checkLayoutDirection))
        }

        // The dark style comes from system settings, not from config, so every call reads it
        // again.
        val checkDeviceDarkThemeLevel = getDarkModeStyle()
        if (darkThemeLevel != checkDeviceDarkThemeLevel) {
            darkThemeLevel = checkDeviceDarkThemeLevel
            Logger.debug(TAG, "parseConfigChange: dark theme level changed=${checkDeviceDarkThemeLevel}")
            notifyConfigChanged(DarkThemeConfig(checkDeviceDarkThemeLevel))
        }
    }

    fun reset() {
        responsiveConfig = null
        listeners?.clear()
        listeners = null
        // Drops every pending message on this monitor's handler, including a queued dispatch.
        // Pending items are cleared as well.
        handler.removeCallbacksAndMessages(null)
        pendingConfigs.clear()
    }

    companion object {
        private const val TAG = "UIConfigMonitor"
        fun getDarkModeStyle(): Int {
            // Returns 0 when the setting is absent.
            return Settings.System.getInt(OWorkApplication.getContext().getContentResolver(), "DarkMode_style_key", 0)
        }

        /**
         * SYNCHRONIZED lazy builds exactly one instance, even when first accessed from several
         * threads.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UIConfigMonitor() }
        fun getInstanceHolder(): UIConfigMonitor {
            return instanceHolder.value
        }
    }

    abstract class ChangeObserver<T> : Observer<T> {
        /**
         * Stays true until the first onChanged call.
         */
        private var skipInitial = true

        final override fun onChanged(t: T) {
            if (skipInitial) {
                skipInitial = false
            } else {
                // Null values are never passed to onObserved.
                t?.let { onObserved(it) }
            }
        }

        abstract fun onObserved(t: T)
    }
}
