/*
 * Handles account-logout broadcasts by switching the connect feature off and resetting guide,
 * account and sync state. The receiver first turns the connect switch off locally and registers
 * itself as a config-sync listener. It also schedules a one-second fallback message on the main
 * looper. Cleanup then runs on a background coroutine, either when the sync callback arrives or
 * when the delayed message fires. The callback removes the pending message before it launches
 * cleanup.
 */
package com.oplus.owork.account

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectNotificationHelper
import com.oplus.owork.connect.message.clouddata.DataSyncManager
import com.oplus.owork.ui.main.guide.GuideStatusChecker
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.account4.AccountManager2
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.SettingsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A BroadcastReceiver that listens for account logout events.
 */
class AccountLogoutReceiver : BroadcastReceiver(), ConnectConfigSyncManager.ConfigSyncListener {

    companion object AccountLogoutHelper {
        const val PATH = "AccountLogoutReceiver"

        const val ACCOUNT_LOGOUT_OPLUS_ACTION =
            "oppo.intent.action.usercenter.ACCOUNT_LOGOUT"
        const val ACCOUNT_LOGOUT_COM_OPLUS_ACTION =
            "com.usercenter.action.receive.account_logout"
        const val ACCOUNT_LOGOUT_ACTION = "com.heytap.usercenter.account_logout"

        /**
         * MSG_DELAY_PROC is only the message "what" code, and PROC_DELAY is the fallback wait in
         * milliseconds.
         */
        private const val MSG_DELAY_PROC = 1000
        private const val PROC_DELAY = 1000L
    }

    /**
     * SupervisorJob keeps one failed cleanup launch from cancelling the scope for later launches.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DELAY_PROC -> {
                    coroutineScope.launch {
                        logoutCleanup()
                    }
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // If no statement agreement is stored, every broadcast is ignored and nothing is
        // scheduled.
        if (!isStatementAgreed()) {
            return
        }
        when (intent.action) {
            ACCOUNT_LOGOUT_OPLUS_ACTION,
            ACCOUNT_LOGOUT_COM_OPLUS_ACTION,
            ACCOUNT_LOGOUT_ACTION -> {
                Logger2.debug(PATH, "account logout")
                // The message is sent before the listener is registered, so cleanup still happens
                // after one second if the config sync never calls back.
                handler.sendEmptyMessageDelayed(MSG_DELAY_PROC, PROC_DELAY)
                val connectManager = ConnectConfigSyncManager.getInstance()
                connectManager.addListener(this)
                connectManager.updateConnectSwitchLocal(false)
            }
        }
    }

    fun stopConnectSync() {
        ConnectNotificationHelper.closeConnectNotification()
    }

    /**
     * Checks if the user has agreed to the latest statement.
     */
    fun isStatementAgreed(): Boolean {
        val agreedStatement = PreferencesUtils.getString("PREFERENCE_STATEMENT_AGREE_NEW", null)
        return !agreedStatement.isNullOrEmpty()
    }

    /**
     * The code, success and newValue arguments are ignored, so cleanup runs whether or not the
     * sync succeeded.
     */
    override fun onConfigSyncReturn(code: Int, success: Boolean, newValue: Any?) {
        // Removing the pending message keeps the one-second fallback from starting the cleanup
        // after it has already been launched here.
        handler.removeMessages(MSG_DELAY_PROC)
        coroutineScope.launch {
            logoutCleanup()
        }
    }

    /**
     * Performs logout cleanup tasks.
     */
    fun logoutCleanup() {
        SettingsUtils.setGuideFinished(false)
        GuideStatusChecker.companion.getInstance().reset()

        val connectManager = ConnectConfigSyncManager.getInstance()
        // Unregistering here means later config-sync results no longer trigger cleanup until the
        // next logout broadcast registers the receiver again.
        connectManager.removeListener(this)
        connectManager.applyConnectSwitch(false)
        AccountManager2.INSTANCE.resetFlows()

        DataSyncManager.getInstance().resetRequestOptions()
        this.stopConnectSync()
    }
}
