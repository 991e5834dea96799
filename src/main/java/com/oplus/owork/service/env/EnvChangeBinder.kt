package com.oplus.owork.service.env

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.connect.ConnectConfigSyncManager
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.util.LogUtil
import com.oplus.sdp.util.ProcessUtils
import com.oplus.sdp.account4.AccountManager2

class EnvChangeBinder internal constructor() : IEnvChangeService.Stub() {

    override fun setCurrentEnv(env: Int) {
        PreferencesUtils.putValue("current_env", env)
        // The cached id and token are cleared so the previous environment's session is not reused.
        AccountManager2.INSTANCE.resetFlows()
        ConnectConfigSyncManager.getInstance().updateConnectSwitch(false) {
            // Read the state before disconnecting, then tell the switch it is off.
            val wasConnected = ConnectManager.getInstance().isNetworkReady()
            ConnectManager.getInstance().stopConnect()
            // Only a live connection gets the switch-off broadcast; otherwise the stored switch
            // preference is set to false directly.
            if (wasConnected) {
                val intent = Intent("com.oplus.owork.ACTION_CONNECT_SWITCH")
                intent.putExtra("is_switch_on", false)
                LocalBroadcastManager.getInstance(OWorkApplication.sAppContext).sendBroadcast(intent)
            } else {
                PreferencesUtils.putValue(
                    OWorkApplication.sAppContext.getString(R.string.preference_connect_switch),
                    false,
                    false
                )
            }
        }
        // The restart is scheduled as soon as updateConnectSwitch returns, not from inside its callback.
        ProcessUtils.restartDelayed(1000L)
    }

    override fun getCurrentEnv(): Int {
        return PreferencesUtils.getInt("current_env")
    }

    override fun basicTypes(
        anInt: Int,
        aLong: Long,
        aBoolean: Boolean,
        aFloat: Float,
        aDouble: Double,
        aString: String?
    ) {
        // Logging only; the arguments are not stored or used.
        LogUtil.d(
            "EnvChangeService",
            "basicTypes anInt:" + anInt + ";aLong:" + aLong + ";aBoolean:" + aBoolean +
                    ";aFloat:" + aFloat + ";aDouble:" + aDouble + ";aString:" + aString
        )
    }
}
