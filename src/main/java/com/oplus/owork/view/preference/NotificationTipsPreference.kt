/*
 * A hidden-by-default tip row whose OK action opens the notification permission settings and whose
 * Ignore action hides it. Visibility is decided on the main looper: scheduleTipsUpdate posts a
 * check one second later that shows the row only when it has not been dismissed and
 * PermissionUtils.hasStorageAccess() is false. restoreState hides the row at once and drops a
 * pending check when either condition already holds. The dismissed flag lives in the companion
 * object, so after one Ignore, later checks in any instance keep the tip hidden until the process
 * ends.
 */
package com.oplus.owork.view.preference

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIPreference
import com.oplus.owork.R
import com.oplus.sdp.util.PermissionUtils

class NotificationTipsPreference : COUIPreference, PasswordStatusListener {
    /**
     * Bound to the main looper so the delayed setVisible call runs on the UI thread.
     */
    private val tipsHandler = TipsHandler(Looper.getMainLooper())

    /**
     * Every constructor applies the same key, layout and non-persistent setup and starts
     * invisible, so only a later check can show the row.
     */
    constructor(context: Context) : super(context) {
        setKey(getContext().getString(R.string.preference_notification_tips))
        setPersistent(false)
        setLayoutResource(R.layout.preference_notification_tips)
        setVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setKey(getContext().getString(R.string.preference_notification_tips))
        setPersistent(false)
        setLayoutResource(R.layout.preference_notification_tips)
        setVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setKey(getContext().getString(R.string.preference_notification_tips))
        setPersistent(false)
        setLayoutResource(R.layout.preference_notification_tips)
        setVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setKey(getContext().getString(R.string.preference_notification_tips))
        setPersistent(false)
        setLayoutResource(R.layout.preference_notification_tips)
        setVisible(false)
    }

    /**
     * Finds the Activity behind the preference's context; the cast fails at runtime if the result
     * is not an Activity.
     */
    private fun getHostActivity(): Activity =
        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(getContext()) as Activity

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Either action view may be missing from the layout; a missing one simply gets no
        // listener.
        holder.itemView.findViewById<View>(R.id.tips_action_ignore)?.apply {
            setOnClickListener {
                onIgnoreClicked(it)
            }
        }
        holder.itemView.findViewById<View>(R.id.tips_action_ok)?.apply {
            setOnClickListener {
                onOkClicked(it)
            }
        }
    }

    private fun onIgnoreClicked(view: View) {
        // Sets the shared flag, so checks still queued in this or other instances leave the tip
        // hidden.
        dismissed = true
        setVisible(false)
    }

    private fun onOkClicked(view: View) {
        PermissionUtils.openNotificationPermissionSetting(getHostActivity())
    }

    private inner class TipsHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Recomputes visibility from scratch, so extra queued checks only repeat the same
                // result.
                MSG_CHECK_STORAGE -> {
                    setVisible(
                        !dismissed && !PermissionUtils.hasStorageAccess()
                    )
                }
            }
        }
    }

    fun scheduleTipsUpdate() {
        // Calling this again within the second queues another check instead of replacing the first
        // one.
        tipsHandler.sendEmptyMessageDelayed(MSG_CHECK_STORAGE, 1000L)
    }

    override fun onDetached() {
        // Pending checks are removed so a detached preference is not changed afterwards.
        tipsHandler.removeMessages(MSG_CHECK_STORAGE)
        super.onDetached()
    }

    override fun refreshStatus() {
        super<PasswordStatusListener>.refreshStatus()
    }

    override fun restoreState(bundle: Bundle?) {
        // restoreState can only hide the row; showing it happens only in the delayed check.
        if (dismissed || PermissionUtils.hasStorageAccess()) {
            tipsHandler.removeMessages(MSG_CHECK_STORAGE)
            setVisible(false)
        }
    }

    companion object {
        /**
         * Identifies the delayed visibility check so it can be removed by code.
         */
        private const val MSG_CHECK_STORAGE = 1000
        private var dismissed = false
    }
}
