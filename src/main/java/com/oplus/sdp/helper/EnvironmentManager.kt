package com.oplus.sdp.helper

import android.content.Context
import android.widget.Toast
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.oplus.owork.R
import com.oplus.owork.util.PreferencesUtils
import com.oplus.sdp.util.Logger2

/**
 * The server environment the app talks to, chosen on the debug screen and stored under
 * "current_env": 0 release, 1 test, 2 test 3, 3 development, 4 and 5 pre-release.
 */
object EnvironmentManager {
    private const val TAG = "EnvironmentManager"
    private const val KEY_CURRENT_ENV = "current_env"

    @JvmField
    val instance: EnvironmentManager = this

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        Logger2.debug(TAG, "init current env index ${getEnvIndex()}")
    }

    fun getEnvIndex(): Int = PreferencesUtils.getInt(KEY_CURRENT_ENV, 0)

    fun isRelease(): Boolean = getEnvIndex() == 0

    /** The account SDK environment matching the stored index (as DebugFragment.toEnv maps it). */
    fun getCurrentEnv(): AccountSDKConfig.ENV = when (getEnvIndex()) {
        1 -> AccountSDKConfig.ENV.ENV_TEST_1
        2 -> AccountSDKConfig.ENV.ENV_TEST_3
        3 -> AccountSDKConfig.ENV.ENV_DEV
        4, 5 -> AccountSDKConfig.ENV.ENV_PRE
        else -> AccountSDKConfig.ENV.ENV_RELEASE
    }

    /** When asked to, tells by a toast which environment other than release is in use. */
    fun showEnvToast(show: Boolean) {
        val context = appContext ?: return
        if (!show || isRelease()) {
            return
        }
        val envName = when (getEnvIndex()) {
            1 -> R.string.env_test
            4, 5 -> R.string.env_pre_release
            else -> R.string.env_release
        }
        val text = context.getString(R.string.change_env) + ": " + context.getString(envName)
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
