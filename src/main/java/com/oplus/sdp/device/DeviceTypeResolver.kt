package com.oplus.sdp.device

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.devicemanager.device.DeviceType

/**
 * Tells which kind of device this is: a tablet by its smallest screen width, a foldable phone by
 * its hinge sensor, otherwise a phone.
 */
object DeviceTypeResolver {
    private const val TABLET_MIN_WIDTH_DP = 600

    @JvmStatic
    fun resolve(context: Context): DeviceType = when {
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP -> DeviceType.PAD
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) -> DeviceType.FOLDPHONE
        else -> DeviceType.MOBILE
    }
}
