/*
 * Captures device details once at construction: an ID defaulting to UniqueIdUtils, values from
 * PropertyCompat, and a type label where the tablet check wins over foldable, otherwise MOBILE.
 */
package com.oplus.owork.connect

import androidx.annotation.Keep
import com.oplus.owork.compat.FeatureCompat
import com.oplus.owork.compat.PropertyCompat
import com.oplus.owork.util.UniqueIdUtils

/**
 * Description :设备信息类
 */
@Keep
data class DeviceInfo(val deviceId: String = UniqueIdUtils.getDuidRaw()) {

    val marketName = PropertyCompat.sPhoneMarketName

    val deviceName = PropertyCompat.loadAndroidVersion()

    val model = PropertyCompat.sModel

    var deviceType = when {
        FeatureCompat.sIsTablet -> "PAD"
        FeatureCompat.sIsFoldDevice -> "FOLDPHONE"
        else -> "MOBILE"
    }
}
