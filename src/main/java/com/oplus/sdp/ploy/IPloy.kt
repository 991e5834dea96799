package com.oplus.sdp.ploy

import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.sdp.devicecallback.CaCertificateCallback
import com.oplus.sdp.devicecallback.DeviceCallback

/**
 * How the device manager keeps the local device known to the device cloud and tells observers.
 */
interface IPloy {
    /** Fetches the CA certificate; the result goes to the callback. */
    fun getCaCertificate(token: String, callback: CaCertificateCallback): GetCaCertificateEntity?

    fun registerCallback(callback: DeviceCallback)

    fun unregisterCallback(callback: DeviceCallback)

    /** Tells observers of the local device. */
    fun addLocalDevice(device: Device)

    /** Registers the device with the cloud; onRetry runs before each new attempt. */
    fun attachDevice(device: Device, onRetry: suspend (Device) -> Unit)

    fun detachDevice(device: Device)
}
