/*
 * Runs one connection to the services server through a lazily created singleton. start()
 * subscribes to push registration. When onRegistered delivers an id, the manager unsubscribes,
 * moves to START, registers a local broadcast receiver and asks ServerController to connect.
 * Status codes arriving by broadcast are mapped by handleStatusCode to ConnectState values.
 * setConnectState stores each one and passes it to the single listener only when the state differs
 * from the current one. stop() and the STOPPED or error statuses reset to DISCONNECT and release
 * the receiver.
 */
package com.oplus.owork.connect.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.owork.OWorkApplication
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.connect.ConnectState
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.sdp.push.PushManager
import com.oplus.sdp.server.ServerController
import com.oplus.sdp.util.AppUtils
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.StateFlags
import com.oplus.services.common.broadcast.ConnectStatus
import com.oplus.services.consumer.def.InvokeResult

class ServicesConnectManager private constructor() : PushManager.RegistrationListener {
    companion object {
        private const val TAG = "ServicesConnectManager"

        /**
         * SYNCHRONIZED lazy creation gives every caller the same instance, even when getInstance
         * races across threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ServicesConnectManager()
        }

        fun getInstance() = instanceLazy.value
    }

    /**
     * Only one listener is kept, and setStateListener replaces it; passing null silences
     * notifications.
     */
    private var mStateListener: ConnectManager.ConnectStateListener? = null
    private var mReceiverRegistered = false

    /**
     * Volatile lets isActive and isConnected read the latest state written by the broadcast path
     * or the control methods.
     */
    @Volatile
    private var mConnectState = ConnectState.DISCONNECT

    // region Push

    override fun onRegistered(registerID: String) {
        // Unsubscribing first means a later registration event cannot start a second connection on
        // top of this one.
        PushManager.instance.removeListener(this)
        startConnect(registerID)
    }

    //endregion

    //region Start

    private fun startConnect(registrationId: String) {
        try {
            // Moving to START makes isActive() true, so start() will not add the listener again
            // while connecting. If an exception is thrown, the state returns to DISCONNECT and the
            // receiver is released.
            setConnectState(ConnectState.START)
            registerReceiver()
            ServerController.connectServer(
                OWorkApplication.helper.getContext(),
                registrationId,
                StateFlags.isEnabled()
            ) {
                onStartResult(it)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "start services connect: exception=$e")
            setConnectState(ConnectState.DISCONNECT)
            unregisterReceiver()
        }
    }

    /**
     * The invocation result is only logged; actual state changes arrive through the status
     * broadcast.
     */
    private fun onStartResult(result: InvokeResult) {
        Logger2.debug(TAG, "start services connect: result=${result.code}, ${result.message}")
    }

    private val connectStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onConnectBroadcast(intent)
        }
    }

    private fun registerReceiver() {
        if (!mReceiverRegistered) {
            mReceiverRegistered = true
            // Registration is local to this process, so only statuses sent through
            // LocalBroadcastManager with this exact action reach the receiver.
            val intentFilter = IntentFilter("com.oplus.services.CONNECT_STATUS_BROADCAST")
            LocalBroadcastManager.getInstance(OWorkApplication.helper.getContext())
                .registerReceiver(connectStatusReceiver, intentFilter)
        }
    }

    //endregion

    //region Stop

    private fun onStopResult(result: InvokeResult) {
        Logger2.debug(TAG, "stop services connect: result=${result.code}, ${result.message}")
    }

    //endregion

    //region Util

    fun setConnectState(connectState: ConnectState) {
        // The identity check suppresses repeat notifications. Because DISCONNECT is compared with
        // itself, changing only its subCode while already disconnected notifies nobody.
        if (connectState != mConnectState) {
            mConnectState = connectState
            Logger2.debug(TAG, "services connect state changed: $connectState")
            mStateListener?.onStateChanged(connectState)
        }
    }

    /**
     * Status codes not listed here are ignored. RUNNING_WEB_DISCONNECTED moves to DISCONNECT but
     * keeps the receiver, so later statuses are still heard. STOPPED and the error codes also
     * unregister it.
     */
    fun handleStatusCode(status: Int) {
        if (status == ConnectStatus.RUNNING.code) {
            setConnectState(ConnectState.NETWORK_CONNECTED)
        } else if (status == ConnectStatus.RUNNING_WEB_CONNECTED.code) {
            Logger2.error(TAG, "onReceive Web is connected")
            setConnectState(ConnectState.WEB_CONNECTED)
        } else if (status == ConnectStatus.RUNNING_WEB_DISCONNECTED.code) {
            Logger2.error(TAG, "onReceive Web is disconnected")
            setConnectState(ConnectState.DISCONNECT)
        } else if (status == ConnectStatus.STOPPED_NO_OPERATION.code) {
            AppUtils.stopConnectAndExit()
        } else if (status == ConnectStatus.STOPPED.code) {
            // DISCONNECT is one shared constant, so setting subCode here changes what every holder
            // of DISCONNECT sees.
            ConnectState.DISCONNECT.apply {
                subCode = ConnectState.SubConnectState.IDLE
                setConnectState(this)
            }
            unregisterReceiver()
        } else if (status == ConnectStatus.ERROR_CONNECT_FAIL.code
            || status == ConnectStatus.ERROR_WIFI_DISCONNECT.code
            || status == ConnectStatus.ERROR_NO_NETWORK.code
            || status == ConnectStatus.ERROR_INVALID_ARGUMENT.code
        ) {
            ConnectState.DISCONNECT.apply {
                subCode = ConnectState.SubConnectState.NETWORK_ERROR
                // For a status of 7, the desc reads "Error code: 7", which lets the listener show
                // the raw code.
                subCode.desc = "Error code: $status"
                setConnectState(this)
            }
            unregisterReceiver()
        }
    }

    fun onConnectBroadcast(intent: Intent) {
        if (intent.hasExtra("status")) {
            // Because hasExtra was checked, the STOPPED default is used only when the extra exists
            // but is not an Int.
            val status = intent.getIntExtra("status", ConnectStatus.STOPPED.code)
            Logger2.debug(TAG, "receive connect change status=$status")
            handleStatusCode(status)
        }
    }

    /**
     * True only for WEB_CONNECTED. The state is logged on every call before the comparison.
     */
    fun isConnected() = mConnectState.also {
        Logger2.debug(TAG, "isConnect--mConnectState = $it")
    } == ConnectState.WEB_CONNECTED

    /**
     * True for NETWORK_CONNECTED or WEB_CONNECTED. When the state is neither, it is logged twice,
     * once here and once in isConnected.
     */
    fun isDialogConnected() = mConnectState.also {
        Logger2.debug(TAG, "isConnectDialog--mConnectState = $it")
    } == ConnectState.NETWORK_CONNECTED || isConnected()


    /**
     * START counts as active, so a connect request that is still pending blocks a second start().
     */
    fun isActive() = mConnectState != ConnectState.DISCONNECT

    //endregion

    //region Control

    fun setStateListener(listener: ConnectManager.ConnectStateListener?) {
        mStateListener = listener
    }

    fun start() {
        Logger2.debug(TAG, "start services connect: current=$mConnectState")
        if (isActive()) return
        PushManager.instance.addListener(this)
    }

    fun stop() {
        Logger2.debug(TAG, "stop services connect: current=$mConnectState")
        // Unsubscribing before the isActive check also cancels a start() whose registration has
        // not arrived yet.
        PushManager.instance.removeListener(this)
        if (!isActive()) return

        // The receiver is released here, so a late status from this session cannot reach the
        // next one.
        ConnectState.DISCONNECT.apply {
            subCode = ConnectState.SubConnectState.IDLE
            setConnectState(this)
        }
        // The local state is already DISCONNECT before the server call, so a failing disconnect is
        // only logged.
        unregisterReceiver()
        try {
            ServerController.disconnectServer(OWorkApplication.helper.getContext()) {
                onStopResult(it)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "stop services connect: exception=$e")
        }
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(OWorkApplication.helper.getContext())
            .unregisterReceiver(connectStatusReceiver)
        // Clearing the flag lets the next startConnect register the receiver again.
        mReceiverRegistered = false
    }

    //endregion
}
