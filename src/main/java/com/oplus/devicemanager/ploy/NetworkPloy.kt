/*
 * Implements DevicePloy over the network. Gateway calls run in coroutines on Dispatchers.IO, and
 * their results become messages to a DeviceObserverHandler on the given looper. attachDevice
 * registers the device, fetches the account's devices, posts an attach message for each one and
 * then an update for the attached device. The heartbeat loop calls keepAlive every ten seconds and
 * is stopped by cancelHeartbeat.
 */
package com.oplus.devicemanager.ploy

import android.content.Context
import android.os.Looper
import android.util.Log
import com.oplus.devicemanager.ploy.impl.DeviceRepositoryGatewayImpl
import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.sdp.auth.Authenticator
import com.oplus.sdp.devicecallback.CaCertificateCallback
import com.oplus.sdp.devicecallback.DeviceCallback
import com.oplus.sdp.gateway.DeviceRepositoryGateway
import com.oplus.sdp.ploy.DevicePloy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NetworkPloy : DevicePloy {
    private val context: Context
    private val looper: Looper
    private val handler: DeviceObserverHandler
    private val gateway: DeviceRepositoryGateway
    private var attachedDevice: Device? = null
    private var heartbeatJob: Job? = null
    private val authenticator: Authenticator

    constructor(context: Context, looper: Looper, authenticator: Authenticator) {
        this.context = context
        this.looper = looper
        this.handler = DeviceObserverHandler(looper)
        this.authenticator = authenticator
        gateway = DeviceRepositoryGatewayImpl(authenticator)
    }

    /**
     * The handler runs each message later on its looper, so coroutines on IO threads never touch
     * its lists directly.
     */
    private fun sendMessage(what: Int, obj: Any?) {
        val msg = handler.obtainMessage()
        msg.what = what
        msg.obj = obj
        msg.sendToTarget()
    }

    /**
     * get ca cert by token
     *
     * @param token token
     * @param callback result callback
     */
    override fun getCaCertificate(
        token: String,
        callback: CaCertificateCallback
    ): GetCaCertificateEntity? {
        var caCertificate: GetCaCertificateEntity? = null
        // The request runs asynchronously; the result is delivered through the callback
        MainScope().launch(Dispatchers.IO) {
            caCertificate = gateway.getCaCertificate(token)
            // If the gateway returns null, the callback is never called.
            caCertificate?.let {
                callback.onCaCertificateResult(it)
            }
        }
        return caCertificate
    }

    override fun registerCallback(callback: DeviceCallback) {
        sendMessage(1, callback)
    }

    override fun attachDevice(device: Device, onRetry: suspend (Device) -> Unit) {
        this.attachedDevice = device
        Log.v(TAG, "attach device ip")
        attachedDevice?.let { attached ->
            MainScope().launch(Dispatchers.IO) {
                // Two registration attempts; onRetry runs after each failed one
                var retryCount = 1
                while (true) {
                    // retryCount becomes 2 and then 3. After a second failure, 3 > 2 ends the
                    // coroutine before the device is marked online.
                    retryCount++
                    if (gateway.register(attached)) break
                    delay(1000)
                    onRetry(device)
                    if (retryCount > 2) return@launch
                }
                attached.isOnline = 1

                // A null accountToken throws here. A null device list skips the attach messages,
                // but the update is still posted.
                gateway.getDevices(attached.accountToken!!)?.onEach {
                    it.isLocal = it == attached
                    sendMessage(3, it)
                }
                // This is posted after the attach messages from the same coroutine, so the handler
                // processes it after them.
                sendMessage(5, attached)
            }
        }
    }

    override fun unregisterCallback(callback: DeviceCallback) {
        sendMessage(2, callback)
    }

    override fun addLocalDevice(device: Device) {
        device.isLocal = true
        sendMessage(3, device)
    }

    override fun detachDevice(device: Device) {
        cancelHeartbeat()
    }

    private suspend fun CoroutineScope.startHeartbeat() {
        // attachedDevice is read on each pass, so a null value skips only that call.
        while (isActive) {
            attachedDevice?.let { gateway.keepAlive(it) }
            delay(10000)
        }
    }

    /**
     * If no job is stored, this does nothing; otherwise the reference is cleared.
     */
    private fun cancelHeartbeat() {
        heartbeatJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            heartbeatJob = null
        }
    }

    companion object {
        private const val TAG = "NetworkPloy"
    }
}
