package com.oplus.owork.view.preference

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager

/**
 * The connect switch of the main screen. A tap asks the server to turn the connection on or off;
 * the switch moves only when the server agrees. The state itself is kept by
 * ConnectConfigSyncManager, so the preference stores nothing.
 */
class ConnectSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreferenceCompat(context, attrs), PasswordStatusListener {

    /** A switch request is on its way to the server; further taps wait for its answer. */
    private var requesting = false

    init {
        isPersistent = false
        widgetLayoutResource = R.layout.preference_widget_connect_switch
    }

    override fun onClick() {
        requestSwitch(!isChecked)
    }

    /** Turns the connection on again through the same path as a tap. */
    fun resetSwitchState() {
        requestSwitch(true)
    }

    /** Shows a state decided elsewhere and drops the wait for a pending request. */
    fun setCheckedAndClearFlags(checked: Boolean) {
        requesting = false
        isChecked = checked
    }

    private fun requestSwitch(on: Boolean) {
        if (requesting || !callChangeListener(on)) {
            return
        }
        requesting = true
        ConnectConfigSyncManager.getInstance().updateConnectSwitch(on) { success ->
            if (requesting && success) {
                isChecked = on
            }
            requesting = false
        }
    }

    override fun refreshStatus() {
        if (!requesting) {
            isChecked = ConnectConfigSyncManager.getInstance().isConnectSwitchOn()
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        refreshStatus()
    }
}
