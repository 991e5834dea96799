package com.oplus.sdp.report

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the app's screens the state of the connection session (a ConnectStatus code) by the local
 * broadcast that ServicesConnectManager listens to.
 */
class ConnectStatusReporter private constructor(private val context: Context) {

    /** Reports an error that stopped the session from starting. */
    fun report(code: Int) = send(code)

    /** Reports a change of the session's state. */
    fun reportStatus(code: Int) = send(code)

    private fun send(code: Int) {
        val intent = Intent(ACTION).putExtra("status", code)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        const val ACTION = "com.oplus.services.CONNECT_STATUS_BROADCAST"

        @Volatile
        private var instance: ConnectStatusReporter? = null

        @JvmStatic
        fun getInstance(context: Context): ConnectStatusReporter =
            instance ?: synchronized(this) {
                instance ?: ConnectStatusReporter(context.applicationContext).also { instance = it }
            }
    }
}
