package com.oplus.sdp.download.repository

/**
 * Device information kept by the cloud: whether this device is registered, its details and the
 * connect switch.
 */
interface DownloadInfoDao {
    suspend fun isDeviceRegistered(): Boolean

    suspend fun refreshDeviceInfo()

    suspend fun syncConnectSwitch(isConnectOpen: Boolean)
}
