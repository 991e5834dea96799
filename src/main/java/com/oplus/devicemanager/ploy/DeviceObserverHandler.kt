/*
 * Keeps the observer and device lists on one looper thread and dispatches events there. Callers
 * post messages carrying a callback or a Device, and handleMessage updates the lists and notifies
 * each registered callback. Both lists are touched only inside handleMessage, so they need no
 * locking.
 */
package com.oplus.devicemanager.ploy

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.oplus.devicemanager.service.model.Device
import com.oplus.sdp.devicecallback.DeviceCallback

internal class DeviceObserverHandler(looper: Looper) : Handler(looper) {
    companion object {
        private const val TAG = "ObserverHandler"
        /**
         * NetworkPloy posts the raw numbers 1, 2, 3 and 5, so these values must stay in step with
         * it.
         */
        private const val WHAT_REGISTER = 1
        private const val WHAT_UNREGISTER = 2
        private const val WHAT_DEVICE_ATTACH = 3
        private const val WHAT_DEVICE_DETACH = 4
        private const val WHAT_DEVICE_UPDATE = 5
    }

    private val callbacks = mutableListOf<DeviceCallback>()
    private val attachedDevices = mutableListOf<Device>()

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            WHAT_REGISTER -> {
                val callback = msg.obj as DeviceCallback
                // Registering a callback equal to one already held does nothing and replays
                // nothing.
                if (!callbacks.contains(callback)) {
                    Log.i(TAG, "device add callback...")
                    callbacks.add(callback)
                    // Replays every device already attached to the new callback only. A device
                    // whose isOnline is 1 also gets an onDeviceUpdated call.
                    attachedDevices.forEach { device ->
                        callback.onDeviceRemoved(device)
                        if (device.isOnline == 1) {
                            callback.onDeviceUpdated(device)
                        }
                    }
                }
            }
            WHAT_UNREGISTER -> {
                callbacks.remove(msg.obj)
            }
            WHAT_DEVICE_ATTACH -> {
                val device = msg.obj as Device
                // Duplicates are judged by Device equality, so callbacks are told about an equal
                // device only once.
                if (!attachedDevices.contains(device)) {
                    Log.i(TAG, "device attach...")
                    attachedDevices.add(device)

                    callbacks.forEach { callback ->
                        callback.onDeviceRemoved(device)
                    }
                }
            }
            WHAT_DEVICE_DETACH -> {
                val device = msg.obj as Device
                if (attachedDevices.contains(device)) {
                    Log.i(TAG, "device detach...")
                    attachedDevices.remove(device)
                    callbacks.forEach { callback ->
                        callback.onDeviceAdded(device)
                    }
                }
            }
            WHAT_DEVICE_UPDATE -> {
                // This is not checked against attachedDevices, so every callback is told, even
                // about a device that was never attached.
                Log.i(TAG, "device online...")
                val device = msg.obj as Device
                callbacks.forEach { callback ->
                    callback.onDeviceUpdated(device)
                }
            }

        }
    }
}
