package com.oplus.owork.view.preference

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.broadcast.LocalBroadcastHelper
import com.oplus.sdp.helper2.AlertDialogHelper
import com.oplus.sdp.util.AppUtils

/**
 * Turns the app's function on this phone on or off (pref "ABOUT_OWORK_OPEN", on when never set).
 * Turning it off asks first, then closes the connection, hides the share entrance and tells the
 * main screen; turning it on undoes that.
 */
class OworkOpenResetPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreferenceCompat(context, attrs), PasswordStatusListener {

    /** Answer of the turn-off confirmation dialog. */
    interface DialogOnClickListener {
        fun onConfirm()
        fun onCancel()
    }

    init {
        isPersistent = false
        isChecked = isOpen()
    }

    override fun onClick() {
        if (!isChecked) {
            applyOpen(true)
            return
        }
        val activity = findActivity(context) ?: return
        AlertDialogHelper().showResetDialog(activity, object : DialogOnClickListener {
            override fun onConfirm() {
                applyOpen(false)
            }

            override fun onCancel() {
                isChecked = isOpen()
            }
        })
    }

    private fun applyOpen(open: Boolean) {
        if (!callChangeListener(open)) {
            return
        }
        PreferencesUtils.putValue(KEY_OPEN, open)
        isChecked = open
        AppUtils.setComponentEnabled(context, SEND_ENTRANCE, open)
        if (!open) {
            ConnectConfigSyncManager.getInstance().updateConnectSwitch(false)
        }
        LocalBroadcastHelper.getInstance(context)
            .post(Intent("com.oplus.owork.CONNECT_OWORK_CHANGE").putExtra("is_owork_on", open))
    }

    override fun refreshStatus() {
        isChecked = isOpen()
    }

    /** The stored state is read again; the bundle holds nothing for this row. */
    override fun restoreState(savedInstanceState: Bundle?) {
        refreshStatus()
    }

    private fun isOpen(): Boolean = PreferencesUtils.getBoolean(KEY_OPEN, true)

    private fun findActivity(context: Context): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    companion object {
        private const val KEY_OPEN = "ABOUT_OWORK_OPEN"
        private const val SEND_ENTRANCE = "com.oplus.owork.ui.send.SendEntranceActivity"
    }
}
