/*
 * Wraps device-setup calls to DeviceApi behind DownloadInfoDao. Each method makes one remote call
 * inside runCatching, logs any failure under TAG and never lets the exception reach the caller. No
 * state is kept between calls, so they can run in any order.
 */
package com.oplus.owork.service.data.repository

import com.oplus.owork.connect.ConnectConfig
import com.oplus.owork.service.data.remote.model.DeviceInfoWithGuid
import com.oplus.owork.service.data.remote.model.DeviceRegisterRequest
import com.oplus.sdp.download.repository.DownloadInfoDao
import com.oplus.sdp.network.DeviceApi
import com.oplus.sdp.util.Logger2

/**
 * Responsible for providing device info
 *
 */
internal class DeviceInfoRepository(
    private val fileTransferService: DeviceApi,
) : DownloadInfoDao {

    /**
     * Maps the flag to "y" or "n" in a fresh ConnectConfig before sending it. A failed request is
     * only logged, so callers get no sign that the sync failed.
     */
    override suspend fun syncConnectSwitch(isConnectOpen: Boolean) {
        kotlin.runCatching {
            val value = if (isConnectOpen) {
                "y"
            } else {
                "n"
            }
            val connectConfig = ConnectConfig()
            connectConfig.connectSwitch = value
            fileTransferService.modifyConnectSwitch(connectConfig)
        }.onFailure {
            Logger2.error(TAG, "syncConnectSwitch error: ${it.message}")
        }
    }

    /**
     * Sends an empty DeviceRegisterRequest and returns alreadyInitDevice from the response. If the
     * call throws, or data or the field is null, the result falls back to true, so only an
     * explicit false from the server yields false.
     */
    override suspend fun isDeviceRegistered(): Boolean =
        kotlin.runCatching {
            val registerDeviceRequest = DeviceRegisterRequest()
            fileTransferService.registerDevice(registerDeviceRequest)
        }.onSuccess {
            val isInitDevice = it.data?.alreadyInitDevice
            Logger2.debug(TAG, "queryDeviceRegisterInfo success already init: $isInitDevice")
        }.onFailure {
            Logger2.error(TAG, "queryDeviceRegisterInfo failure, cause ${it.message}")
        }.getOrNull()?.data?.alreadyInitDevice ?: true

    /**
     * Sends a newly built DeviceInfoWithGuid; errors are logged and dropped.
     */
    override suspend fun refreshDeviceInfo() {
        kotlin.runCatching {
            fileTransferService.initDeviceInfo(DeviceInfoWithGuid())
        }.onFailure {
            Logger2.error(TAG, "syncDeviceInfo error: ${it.message}")
        }
    }
    
    companion object {
        private const val TAG = "DeviceInfoRepository"
    }
}
