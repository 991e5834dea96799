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

    /**
     * These body properties sit outside the constructor, so equals, hashCode and copy use only
     * deviceId.
     */
    val marketName = PropertyCompat.getPhoneMarketName()

    val deviceName = PropertyCompat.instance.loadAndroidVersion()

    val model = PropertyCompat.getModel()

    /**
     * Tablet is checked before fold, so a device matching both reports PAD.
     */
    var deviceType = when {
        FeatureCompat.isTablet() -> "PAD"
        FeatureCompat.isFoldDevice() -> "FOLDPHONE"
        else -> "MOBILE"
    }
}
