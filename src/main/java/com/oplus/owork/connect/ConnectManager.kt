/*
 * Combines the services connection and the data sync connection into one connection state and
 * drives notifications from it. Both sub-managers report through listeners registered in init.
 * Each report runs updateConnectState, which recomputes the combined state, shows the connected
 * notification or schedules its close on a main-looper handler, and passes the state to state
 * listeners. When GuardFlag is set, each side also posts its own status notification. startConnect
 * and stopConnect bring both connections up or down together with the background-run request and
 * the CPU wake lock.
 */
package com.oplus.owork.connect

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.app.IOplusProtectConnection
import com.oplus.app.OplusHansFreezeManager
import com.oplus.owork.OWorkApplication
import com.oplus.owork.connect.message.clouddata.DataSyncManager
import com.oplus.owork.connect.services.ServicesConnectManager
import com.oplus.owork.service.cloudconfig.CloudConfigManager
import com.oplus.owork.util.CustomThrowable
import com.oplus.owork.util.WakeLockManager
import com.oplus.sdp.util.GuardFlag
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.StatsReporter
import kotlin.LazyThreadSafetyMode

/**
 * Description :服务管理类
 */
class ConnectManager private constructor() {
    companion object {
        private const val TAG = "OWorkConnectManager"
        private const val MSG_CONNECT_CLOSE = 1000
        private const val DEFAULT_HIDE_TIME = 1000L
        private const val NOTIFY_ID_DATA_SYNC = 998
        private const val NOTIFY_ID_SERVICES = 999

        /**
         * The SYNCHRONIZED lazy creates one instance on first use, even with concurrent callers,
         * and getInstance and getInstanceLazy both return it.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConnectManager() }

        fun getInstance() = instanceLazy.value

        fun getInstanceLazy() = instanceLazy.value
    }

    @Volatile
    private var connectState = ConnectState.DISCONNECT

    /**
     * The handler is bound to the main looper, so the delayed close runs on the main thread
     * whichever thread changed the state.
     */
    private val handler: ConnectHandler = ConnectHandler(Looper.getMainLooper())
    private val stateListeners = mutableListOf<ConnectStateListener>()
    private val updateListeners = mutableListOf<ConnectionUpdateListener>()

    init {
        ServicesConnectManager.getInstance().setStateListener(object : ConnectStateListener {
            override fun onStateChanged(state: ConnectState) {
                onServicesStateChanged(state)
            }
        })
        DataSyncManager.getInstance().setDataSyncListener(object : DataSyncManager.DataSyncListener {
            override fun onSyncConnected() {
                onDataSyncStateChanged(ConnectState.WEB_CONNECTED)
            }

            override fun onSyncReady() {
                onDataSyncStateChanged(ConnectState.NETWORK_CONNECTED)
            }

            // A sync failure is reported as DISCONNECT carrying NETWORK_ERROR, with the error text
            // kept in desc so the status notification can show it.
            override fun onSyncFailed(e: Throwable?) {
                val subCode = ConnectState.SubConnectState.NETWORK_ERROR.apply { desc = "Error info: $e" }
                onDataSyncStateChanged(ConnectState.DISCONNECT.apply { this.subCode = subCode })
            }
        })
    }

    /**
     * The combined state is DISCONNECT whenever the services side is not active, and otherwise it
     * copies the data sync state. Listeners get this derived value, not the state the callback
     * passed in.
     */
    private fun updateConnectState() {
        connectState = if (ServicesConnectManager.getInstance().isActive()) {
            DataSyncManager.getInstance().connectState
        } else ConnectState.DISCONNECT
        // Dropping any pending close first gives a one-second grace period. For example, not ready
        // at t=0 queues a close for t=1000 ms. Ready again at t=400 removes that close and shows
        // the notification, while another not-ready report restarts the timer.
        handler.removeMessages(MSG_CONNECT_CLOSE)
        if (isReadyToConnect()) {
            ConnectNotificationHelper.showConnectNotification()
        } else {
            handler.sendEmptyMessageDelayed(MSG_CONNECT_CLOSE, DEFAULT_HIDE_TIME)
        }
        notifyStateListeners(connectState)
    }

    private fun notifyStateListeners(state: ConnectState) {
        stateListeners.forEach { it.onStateChanged(state) }
    }

    fun addStateListener(listener: ConnectStateListener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener)
        }
    }

    fun addUpdateListener(listener: ConnectionUpdateListener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener)
        }
    }

    fun getConnectState() = connectState

    /**
     * Both sides must be connected here; isWebReady and isNetworkReady pair the same data sync
     * check with a different services check.
     */
    fun isReadyToConnect(): Boolean {
        return ServicesConnectManager.getInstance().isConnected() && DataSyncManager.getInstance().isConnected()
    }

    fun isWebReady(): Boolean {
        return ServicesConnectManager.getInstance().isDialogConnected() && DataSyncManager.getInstance().isConnected()
    }

    fun isNetworkReady(): Boolean {
        return ServicesConnectManager.getInstance().isActive() && DataSyncManager.getInstance().isConnected()
    }

    fun notifyUpdateListeners() {
        updateListeners.forEach { it.onConnectionUpdated() }
    }

    /**
     * The combined state is recomputed before anything else, so listeners are updated even when
     * the status notification is skipped.
     */
    fun onDataSyncStateChanged(state: ConnectState) {
        Logger2.debug(TAG, "onDataSyncConnectStateChanged state = $state")
        updateConnectState()
        if (state == ConnectState.NETWORK_CONNECTED) {
            StatsReporter.reportEvent(OWorkApplication.getContext(), "connect_state_success")
        }
        // Status notifications appear only when GuardFlag is set; with the connect switch off, an
        // earlier data sync notification is removed and nothing new is shown.
        if (GuardFlag.getGuarded()) {
            if (!ConnectConfigSyncManager.getInstance().isConnectSwitchOn()) {
                ConnectNotificationHelper.cancelNotificationById(NOTIFY_ID_DATA_SYNC)
                return
            }
            var subState = ""
            // START, NETWORK_CONNECTED and WEB_CONNECTED get fixed labels. Any other state counts
            // as a disconnect, and its subCode goes into the notification text.
            val desc = when (state) {
                ConnectState.START -> "【开发运行框架】开始连接"
                ConnectState.NETWORK_CONNECTED -> "【开发运行框架】已连接"
                ConnectState.WEB_CONNECTED -> "【开发运行框架】Web端上线"
                else -> {
                    subState = "SubState=${state.subCode}"
                    "【开发运行框架】断开连接"
                }
            }
            ConnectNotificationHelper.showNotification(NOTIFY_ID_DATA_SYNC, desc, subState)
        }
    }

    /**
     * This follows the same flow as the data sync handler but uses its own notification ID, has no
     * WEB_CONNECTED label and reports no stats event.
     */
    fun onServicesStateChanged(state: ConnectState) {
        Logger2.debug(TAG, "onServicesConnectStateChanged state = $state")
        updateConnectState()
        if (GuardFlag.getGuarded()) {
            if (!ConnectConfigSyncManager.getInstance().isConnectSwitchOn()) {
                ConnectNotificationHelper.cancelNotificationById(NOTIFY_ID_SERVICES)
                return
            }
            var subState = ""
            val desc = when (state) {
                ConnectState.START -> "【服务治理框架】开始连接"
                ConnectState.NETWORK_CONNECTED -> "【服务治理框架】已连接"
                else -> {
                    subState = "SubState=${state.subCode}"
                    "【服务治理框架】断开连接"
                }
            }
            ConnectNotificationHelper.showNotification(NOTIFY_ID_SERVICES, desc, subState)
        }
    }

    fun removeStateListener(listener: ConnectStateListener) {
        stateListeners.remove(listener)
    }

    fun removeUpdateListener(listener: ConnectionUpdateListener) {
        updateListeners.remove(listener)
    }

    /**
     * Both connections start first, then the process asks to keep running in the background, and
     * finally the disconnect-time request starts and a CPU wake lock is taken.
     */
    fun startConnect() {
        Logger2.debug(TAG, "startConnect: current=$connectState")
        ServicesConnectManager.getInstance().start()
        DataSyncManager.getInstance().init()
        // Failures of the background-run request are only logged, so connecting goes on.
        // NoSuchMethodError covers a runtime that lacks this method.
        try {
            OplusHansFreezeManager.getInstance().keepBackgroundRunning(OWorkApplication.getContext(), "OWork Connect", true, FreezeCallback())
        } catch (error: NoSuchMethodError) {
            Logger2.debug(TAG, "Request delay freeze failed: $error")
        } catch (throwable: CustomThrowable) {
            Logger2.errorWithCause(TAG, throwable)
        } catch (e: Exception) {
            Logger2.errorWithCause(TAG, e)
        }
        CloudConfigManager.getOrCreateInstance().startDisconnectTimeRequest()
        WakeLockManager.getInstance().acquireCpuWakeLock(OWorkApplication.getContext())
    }

    /**
     * This undoes startConnect: it stops both connections, removes the data sync notification,
     * cancels the background-run delay with the same error handling, and releases the wake lock.
     */
    fun stopConnect() {
        Logger2.debug(TAG, "stopConnect: current=$connectState")
        ServicesConnectManager.getInstance().stop()
        DataSyncManager.getInstance().close(true)
        ConnectNotificationHelper.cancelNotificationById(NOTIFY_ID_DATA_SYNC)
        try {
            OplusHansFreezeManager.getInstance().cancelFrozenDelay(OWorkApplication.getContext())
        } catch (error: NoSuchMethodError) {
            Logger2.debug(TAG, "Cancel delay freeze failed: $error")
        } catch (throwable: CustomThrowable) {
            Logger2.errorWithCause(TAG, throwable)
        } catch (e: Exception) {
            Logger2.errorWithCause(TAG, e)
        }
        WakeLockManager.getInstance().release()
    }

    interface ConnectStateListener {
        fun onStateChanged(state: ConnectState)
    }

    interface ConnectionUpdateListener {
        fun onConnectionUpdated()
    }

    /**
     * Only MSG_CONNECT_CLOSE is handled; it closes the connected notification once the delay from
     * updateConnectState has passed.
     */
    internal class ConnectHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CONNECT_CLOSE -> ConnectNotificationHelper.closeConnectNotification()
            }
        }
    }

    internal class FreezeCallback : IOplusProtectConnection.Stub() {
        override fun onSuccess() {
            Logger2.debug(TAG, "keepBackgroundRunning Request delay freeze success")
        }

        override fun onError(errorCode: Int) {
            Logger2.debug(TAG, "keepBackgroundRunning Request delay freeze error: $errorCode")
        }

        override fun onTimeout() {
            Logger2.debug(TAG, "keepBackgroundRunning Request delay freeze timeout")
        }
    }
}
