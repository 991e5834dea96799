package com.oplus.devicemanager.device

/**
 * Kind of device this app runs on, as the device cloud is told it.
 */
enum class DeviceType {
    MOBILE,
    FOLDPHONE,
    PAD,
}
