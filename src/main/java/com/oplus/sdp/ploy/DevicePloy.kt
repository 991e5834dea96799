package com.oplus.sdp.ploy

import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity
import com.oplus.sdp.devicecallback.CaCertificateCallback
import com.oplus.sdp.devicecallback.DeviceCallback

/**
 * [IPloy] under the names the device manager calls it by.
 */
interface DevicePloy : IPloy {
    fun fetchCaCertificate(token: String, callback: CaCertificateCallback): GetCaCertificateEntity? =
        getCaCertificate(token, callback)

    fun addListener(callback: DeviceCallback) = registerCallback(callback)

    fun removeListener(callback: DeviceCallback) = unregisterCallback(callback)

    /** Makes the local device known to observers. */
    fun attachDevice(device: Device) = addLocalDevice(device)

    /** Registers the (changed) device with the cloud. */
    fun updateDevice(device: Device, onRetry: suspend (Device) -> Unit) = attachDevice(device, onRetry)
}
