/*
 * Describes the current device. Each default is read from device utilities when an instance is
 * built, and deviceType is chosen in init.
 */
package com.oplus.owork.service.data.remote.model

import com.oplus.owork.compat.FeatureCompat
import com.oplus.owork.compat.PropertyCompat
import com.oplus.owork.util.UniqueIdUtils

/**
 * 设备信息
 */
data class DeviceInfoWithGuid(
    val deviceId: String = UniqueIdUtils.getDuidRaw(),
    val marketName: String = PropertyCompat.sPhoneMarketName,
    val deviceName: String = PropertyCompat.loadAndroidVersion(),
    val model: String = PropertyCompat.sModel,
    val guid: String = UniqueIdUtils.getHashedGuid(),
) {
    /**
     * 设备类型：PAD / FOLDPHONE / MOBILE
     */
    var deviceType: String = MOBILE

    /**
     * Tablet wins over fold, so a device flagged as both becomes PAD, and one with neither flag
     * keeps MOBILE. Declared in the body, deviceType is left out of equals and copy.
     */
    init {
        if (FeatureCompat.sIsTablet) {
            deviceType = PAD
        } else if (FeatureCompat.sIsFoldDevice) {
            deviceType = FOLDPHONE
        }
    }

    companion object {
        private const val PAD = "PAD"
        private const val FOLDPHONE = "FOLDPHONE"
        private const val MOBILE = "MOBILE"
    }
}
