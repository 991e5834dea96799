/*
 * Tracks the application's foreground activities and runs its startup sequence. onCreate stores
 * the application as the shared context and starts the wake lock, environment, account, unique id
 * and server configuration in order. It moves tracking and data sync onto an IO coroutine, then
 * disables the app for non-system users. It ends by registering the activity lifecycle tracker and
 * setting the send entrance component from a preference. The tracker writes the companion's
 * activity count and top-activity reference, and other code reads them through the companion's
 * static accessors.
 */
package com.oplus.owork

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.oplus.owork.ui.connect.ConnectDialogActivity
import com.oplus.owork.util.PreferencesUtils
import com.oplus.owork.util.UniqueIdUtils
import com.oplus.owork.util.WakeLockManager
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.component2.BaseApplication
import com.oplus.sdp.helper.EnvironmentManager
import com.oplus.sdp.helper.ServerConfig
import com.oplus.sdp.track.TrackHelper
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.DmpDataSyncUtils
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.SettingsUtils
import com.oplus.sdp.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class OWorkApplication : BaseApplication() {

    companion object AppHelper {
        private var topActivityRef: WeakReference<Activity>? = null
        private var activityCount = 0

        /**
         * Delegates.notNull makes reading this before onCreate assigns it throw
         * IllegalStateException, so every accessor below works only after application startup.
         */
        var sAppContext: Context by Delegates.notNull()

        @JvmField
        val helper: AppHelper = this

        fun getApplicationContext(): Context {
            return sAppContext
        }

        fun getContext(): Context = sAppContext

        fun getAppContext(): Context = sAppContext

        fun getSAppContext2(): Context = sAppContext

        fun getTopActivityRef(): WeakReference<Activity>? {
            return topActivityRef
        }

        /**
         * Returns null when nothing has resumed yet, when the reference was cleared, or when the
         * activity has been garbage-collected.
         */
        fun getTopActivity(): Activity? {
            Logger2.debug("OWorkApplication", "getTopActivity is:${getTopActivityRef()?.get()}")
            return getTopActivityRef()?.get()
        }

        /**
         * Counts started but not yet stopped activities, so the result stays true while any
         * activity is visible, including during a switch between two of them.
         */
        fun isActivityRunning(): Boolean {
            Logger2.debug("OWorkApplication", "isActivityRunning count:$activityCount")
            return activityCount > 0
        }

        fun setTopActivityRef(ref: WeakReference<Activity>?) {
            topActivityRef = ref
        }
    }

    class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        /**
         * The reference is cleared only when the destroyed activity is a ConnectDialogActivity;
         * destroying any other activity leaves the last resumed one in place.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is ConnectDialogActivity) {
                setTopActivityRef(null)
            }
        }

        override fun onActivityPaused(activity: Activity) {

        }

        /**
         * Every resume replaces the reference. The weak wrapper keeps the reference from holding
         * the activity in memory.
         */
        override fun onActivityResumed(activity: Activity) {
            setTopActivityRef(WeakReference(activity))
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        /**
         * The start and stop callbacks are paired, so activityCount goes back to zero once all
         * started activities have stopped.
         */
        override fun onActivityStarted(activity: Activity) {
            activityCount++
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount--
        }
    }

    /**
     * 注册 Activity 生命周期监听器。
     */
    private fun registerLifecycleTracker() {
        this.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    /**
     * 根据设置项决定是否启用发送入口 Activity。
     */
    private fun launchSendEntrance() {
        // The preference defaults to true, so the SendEntranceActivity component is passed as
        // enabled until ABOUT_OWORK_OPEN has been stored as false.
        AppUtils.setComponentEnabled(
            this,
            "com.oplus.owork.ui.send.SendEntranceActivity",
            PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", true)
        )
    }

    fun acquireWakeLockIfGuideDone(){
        // The doze wake lock is requested only after the guide is finished. Otherwise the method
        // only logs an error.
        if (!SettingsUtils.isGuideFinished()) {
            Logger2.error("OWorkApplication", "acquireWakeLockWhenDozeMode guide isn't finish")
        } else {
            WakeLockManager.getInstance().acquireDozeWakeLock(this)
        }
    }

    fun disableAppForSecondUser() {
        val context = applicationContext
        if (UserUtils.isNotSystemUser(context)) {
            Logger2.warn("OWorkApplication", "In second user disable app.")
            val packageManager = sAppContext.packageManager
            // Disables the whole package in a non-system user. DONT_KILL_APP keeps the current
            // process running, so the rest of onCreate still completes.
            packageManager.setApplicationEnabledSetting(
                sAppContext.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.error("OWorkApplication", "onCreate")
        // This must come before every call below, because several of them read sAppContext and it
        // throws if unset.
        sAppContext = this

        acquireWakeLockIfGuideDone()
        EnvironmentManager.init(this)

        AccountManager2.INSTANCE.init2(this)
        UniqueIdUtils.init(sAppContext)
        ServerConfig.getInstance().init(this)

        // Tracking init and the fast sync run on an IO thread without blocking startup, so
        // onCreate can return before either has finished.
        CoroutineScope(Dispatchers.IO).launch {
            Logger2.debug("OWorkApplication", "init OplusTrack")
            TrackHelper.init(sAppContext)
            DmpDataSyncUtils.runFastSync(sAppContext)
        }

        disableAppForSecondUser()
        registerLifecycleTracker()
        launchSendEntrance()
    }
}
