package com.oplus.sdp.util

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.provider.Settings
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.color.ColorResolver

/**
 * App settings kept in the app's preferences (guide done, last signed-in user, login state,
 * disconnect time, password retry state) and a few system settings and UI helpers the screens
 * share.
 */
object SettingsUtils {
    private const val KEY_GUIDE_FINISHED = "guide_finished"
    private const val KEY_LAST_LOGIN_USER_ID = "last_login_user_id"
    private const val KEY_LOGIN_STATE = "login_state"
    private const val KEY_DISCONNECT_TIME = "local_disconnect_time"
    /** Read back directly by the password fragments. */
    private const val KEY_RETRY_COUNT = "retry_time"
    private const val KEY_RETRY_DEADLINE = "retry_deadline"

    /** 20 minutes, the timeout the connection uses until the cloud sends another. */
    private const val DEFAULT_DISCONNECT_TIME = 1200000L
    /** After this many wrong passwords each further one locks the input for RETRY_DELAY_MS. */
    private const val MAX_FREE_RETRIES = 5
    private const val RETRY_DELAY_MS = 30000L

    /** Secure setting of the navigation mode; 2 is gesture navigation, without a bar. */
    private const val NAVIGATION_MODE = "navigation_mode"
    private const val NAVIGATION_MODE_GESTURE = 2

    @JvmStatic
    fun isGuideFinished(): Boolean = PreferencesUtils.getBoolean(KEY_GUIDE_FINISHED, false)

    @JvmStatic
    fun setGuideFinished(finished: Boolean) = PreferencesUtils.putValue(KEY_GUIDE_FINISHED, finished)

    @JvmStatic
    fun getLastLoginUserId(): String? = PreferencesUtils.getString(KEY_LAST_LOGIN_USER_ID)

    @JvmStatic
    fun setLastLoginUserId(userId: String?) = PreferencesUtils.putValue(KEY_LAST_LOGIN_USER_ID, userId)

    @JvmStatic
    fun isLoggedIn(): Boolean = PreferencesUtils.getBoolean(KEY_LOGIN_STATE, false)

    @JvmStatic
    fun setLoginState(loggedIn: Boolean) = PreferencesUtils.putValue(KEY_LOGIN_STATE, loggedIn)

    @JvmStatic
    fun getLocalDisconnectTime(): Long = PreferencesUtils.getLong(KEY_DISCONNECT_TIME, DEFAULT_DISCONNECT_TIME)

    @JvmStatic
    fun setLocalDisconnectTime(time: Long) = PreferencesUtils.putValue(KEY_DISCONNECT_TIME, time)

    /** Keeps the wrong-password count and the lockout deadline (elapsed-realtime ms). */
    @JvmStatic
    fun saveRetryState(retryCount: Int, lockoutDeadline: Long) {
        PreferencesUtils.putAll(mapOf(KEY_RETRY_COUNT to retryCount, KEY_RETRY_DEADLINE to lockoutDeadline))
    }

    /** The saved lockout deadline; the lockout is over once SystemClock.elapsedRealtime() reaches it. */
    @JvmStatic
    fun getRetryRemainingTime(): Long = PreferencesUtils.getLong(KEY_RETRY_DEADLINE, 0L)

    /** Lockout after the given number of wrong passwords: none for the first four, then 30 s. */
    @JvmStatic
    fun getRetryDelay(retryCount: Int): Long = if (retryCount >= MAX_FREE_RETRIES) RETRY_DELAY_MS else 0L

    /** The device has a screen-lock PIN, pattern or password. */
    @JvmStatic
    fun hasLockScreenPassword(): Boolean {
        val keyguard = OWorkApplication.sAppContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return keyguard?.isDeviceSecure == true
    }

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        activity ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Gesture navigation is on, so no navigation bar takes space at the bottom. */
    @JvmStatic
    fun isNavigationBarHidden(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, NAVIGATION_MODE, 0) == NAVIGATION_MODE_GESTURE

    /** The window of the screen is secure (FLAG_SECURE): no screenshots and no recording. */
    @JvmStatic
    fun isSecurityWindowEnabled(context: Context): Boolean {
        val flags = (context as? Activity)?.window?.attributes?.flags ?: return false
        return flags and WindowManager.LayoutParams.FLAG_SECURE != 0
    }

    /** Shows the answer buttons of a shown dialog in the theme's accent colour. */
    @JvmStatic
    fun configureDialogButtons(dialog: Dialog) {
        val alert = dialog as? AlertDialog ?: return
        val color = ColorResolver.getAttrColor(alert.context, R.attr.couiColorPrimaryNeutral)
        alert.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}
