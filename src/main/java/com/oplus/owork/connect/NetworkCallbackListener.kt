/*
 * Restarts data sync when a network becomes available, but only if connect is available and
 * switched on and DataSyncManager is not already connected. Loss and unavailability are only
 * logged.
 */
package com.oplus.owork.connect

import android.net.ConnectivityManager
import android.net.Network
import com.oplus.owork.connect.message.clouddata.DataSyncManager
import com.oplus.sdp.util.Logger2

class NetworkCallbackListener(private val manager: ConnectConfigSyncManager) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        Logger2.debug("ConnectConfigManager", "network onAvailable")
        if (manager.isConnectSwitchOn()) {
            if (!DataSyncManager.getInstance().isConnected()) {
                DataSyncManager.getInstance().init()
            }
        }
    }

    override fun onLost(network: Network) {
        Logger2.debug("ConnectConfigManager", "network onLost")
    }

    override fun onUnavailable() {
        Logger2.debug("ConnectConfigManager", "network onUnavailable")
    }
}
