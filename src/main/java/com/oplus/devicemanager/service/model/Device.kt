/*
 * Holds one device's identity, name and type string plus its mutable network and session state
 * (IP, online flag, register ID, account token, local flag), with equality keyed on the device ID
 * alone.
 */
package com.oplus.devicemanager.service.model

import com.oplus.devicemanager.device.DeviceType
import java.util.Objects

data class Device(
    val deviceId: String,
    val deviceName: String,
    val deviceType: String,
    val random: String,
    var localIp: String,
    var isOnline: Int = 0,
    var registerId: String? = null,
    var accountToken: String? = null,
    var isLocal: Boolean = false,
) {
    fun getType(): DeviceType {
        // The stored type string is resolved by name through DeviceType.valueOf, so it must match
        // a name there exactly.
        return DeviceType.valueOf(deviceType)
    }

    /**
     * Hashing and equals use only deviceId, so records differing in IP, online state or tokens
     * still match, and changing the var fields never moves an instance within a HashSet or
     * HashMap.
     */
    override fun hashCode(): Int {
        return Objects.hash(deviceId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val device: Device = other as Device
        return deviceId == device.deviceId
    }

    override fun toString(): String {
        return "Device(deviceId=$deviceId, deviceName=$deviceName, deviceType=$deviceType, random=$random, localIp=$localIp, isOnline=$isOnline, registerId=$registerId, accountToken=$accountToken, isLocal=$isLocal)"
    }

}
