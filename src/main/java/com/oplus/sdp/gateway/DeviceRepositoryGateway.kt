package com.oplus.sdp.gateway

import com.oplus.devicemanager.service.model.Device
import com.oplus.devicemanager.service.model.GetCaCertificateEntity

/**
 * The device cloud as the device manager uses it.
 */
interface DeviceRepositoryGateway {
    /** Registers the device (online, with its address); true on success. */
    suspend fun register(device: Device): Boolean

    /** The account's devices, or null on failure. */
    suspend fun getDevices(accountToken: String): List<Device>?

    /** Heartbeat that keeps the device online; true on success. */
    suspend fun keepAlive(device: Device): Boolean

    /** The account's CA certificate and key, or null on failure. */
    suspend fun getCaCertificate(accountToken: String): GetCaCertificateEntity?
}
