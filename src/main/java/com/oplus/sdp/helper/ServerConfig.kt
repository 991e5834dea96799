package com.oplus.sdp.helper

import android.content.Context
import androidx.preference.PreferenceManager
import com.oplus.sdp.server.ServerController
import com.oplus.sdp.util.Logger2

/**
 * Endpoints and request-signing keys of the current environment (pref "current_env": 0 release,
 * 1 test, 4 or 5 pre-release). Each value is a setting: the system property "owork.<env>.<name>",
 * else "owork.<name>" (names: alb.url, api.url, mqtt.url, node.url, app.key, sign.key). Without a
 * setting a URL points at "<env>.owork.invalid", a host that never resolves, so no run calls a
 * fixed address.
 */
class ServerConfig private constructor() {

    private var env = "release"

    /** The CPU wake lock of a connection lasts one interval; it is renewed every 60 s. */
    val refreshIntervalMs: Int = 60 * 1000

    val mqttUrl: String
        get() = setting("mqtt.url", "tcp://$env.owork.invalid:1883")

    val nodeUrl: String
        get() = setting("node.url", "https://node.$env.owork.invalid/")

    fun init(context: Context) {
        env = when (PreferenceManager.getDefaultSharedPreferences(context).getInt("current_env", 0)) {
            1 -> "test"
            4, 5 -> "pre"
            else -> "release"
        }
        Logger2.debug(TAG, "init env = $env")
    }

    fun getAlbUrl(): String = setting("alb.url", "https://$env.owork.invalid/")

    fun getApiUrl(): String = setting("api.url", getAlbUrl())

    fun getAppKey(): String = setting("app.key", "YOUR_APP_KEY")

    fun getSignKey(): String = setting("sign.key", "YOUR_SIGN_KEY")

    /**
     * Hands the disconnect time of the cloud configuration (ms without any operation before the
     * web connection is closed) to the connection server.
     */
    fun scheduleConfigRefresh(context: Context, disconnectTime: Long) {
        ServerController.setDisconnectTimer(context, disconnectTime) { result ->
            Logger2.debug(TAG, "scheduleConfigRefresh $disconnectTime: $result")
        }
    }

    private fun setting(name: String, default: String): String =
        System.getProperty("owork.$env.$name") ?: System.getProperty("owork.$name") ?: default

    companion object {
        private const val TAG = "ServerConfig"
        private val instance = ServerConfig()

        @JvmStatic
        fun getInstance(): ServerConfig = instance
    }
}
