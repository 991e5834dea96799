/*
 * Keeps one shared CloudConfigCtrl serving DisconnectTimeConfig and uses it to keep a locally
 * stored disconnect time in step with the cloud value. A request first schedules the server config
 * refresh with the stored time and calls updateNow. It then subscribes to the disconnect-time
 * list. When the list's last entry differs from the stored time, the new value is saved and the
 * refresh is rescheduled with it.
 */
package com.oplus.owork.service.cloudconfig

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.owork.OWorkApplication
import com.oplus.sdp.disconnect.DisconnectTimeConfig
import com.oplus.sdp.helper.ServerConfig
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.SettingsUtils

class CloudConfigManager {
    /**
     * Built once, when the singleton instance is first constructed, in the release environment.
     */
    private var cloudConfigCtrl: CloudConfigCtrl = CloudConfigCtrl.Builder()
        .setEnv(Env.RELEASE)
        .setProductId("YOUR_PRODUCT_ID")
        .setServices(DisconnectTimeConfig::class.java)
        .build(OWorkApplication.helper.getSAppContext2())

    companion object {
        private const val TAG = "CloudConfigManager"

        private var instance: CloudConfigManager? = null

        /**
         * Get or create instance
         */
        @Synchronized
        fun getOrCreateInstance(): CloudConfigManager {
            // @Synchronized on the companion method means concurrent first calls create only one
            // instance.
            if (instance == null) {
                instance = CloudConfigManager()
            }
            val cloudConfigManager = instance
            return cloudConfigManager!!
        }
    }

    /**
     * Request for the disconnect time setting
     */
    private fun requestDisconnectTime() {
        Logger2.debug(TAG, "requestDisconnectTime")
        val localDisconnectTime = SettingsUtils.getLocalDisconnectTime()
        ServerConfig.getInstance()
            .scheduleConfigRefresh(OWorkApplication.helper.getSAppContext2(), localDisconnectTime)
        cloudConfigCtrl.updateNow()
        val observable =
            cloudConfigCtrl.createProxy(DisconnectTimeConfig::class.java).observeDisconnectTimes()
        // A null observable means nothing is subscribed, and only the refresh scheduled above with
        // the stored time stays in effect. No error handler is given.
        observable
            ?.subscribe({
                Logger2.debug(TAG, "requestDisconnectTime subscribe callback")
                if (!it.isNullOrEmpty()) {
                    // Only the last entry counts: entries with times "30" and "60" yield "60".
                    val disconnectTimeItem = it.get(it.size - 1)
                    val time = disconnectTimeItem?.time
                    if (time != null) {
                        Logger2.debug(
                            TAG,
                            "get disconnect time = $time, local disconnect time = $localDisconnectTime"
                        )
                        val updateDisconnectTime = java.lang.Long.parseLong(time)
                        // The comparison uses the value read when the request started, not the one
                        // just stored. For example, with stored 30, each emission ending in "60"
                        // stores 60 and reschedules again, while "30" changes nothing.
                        if (localDisconnectTime != updateDisconnectTime) {
                            // update local time once new cloud setting occurs
                            SettingsUtils.setLocalDisconnectTime(updateDisconnectTime)
                            ServerConfig.getInstance()
                                .scheduleConfigRefresh(
                                    OWorkApplication.helper.getSAppContext2(),
                                    updateDisconnectTime
                                )
                        }
                    }
                }
            }, null)
    }

    /**
     * Start request
     */
    fun startDisconnectTimeRequest() {
        // Each call runs a new request and adds a new subscription.
        requestDisconnectTime()
    }

}
