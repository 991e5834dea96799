package com.oplus.sdp.device

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.devicemanager.device.DeviceType

/**
 * Tells which kind of device this is: a foldable phone by its hinge sensor, also when unfolded to
 * a tablet's width, else a tablet by its smallest screen width, otherwise a phone.
 */
object DeviceTypeResolver {
    private const val TABLET_MIN_WIDTH_DP = 600

    @JvmStatic
    fun resolve(context: Context): DeviceType = when {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) -> DeviceType.FOLDPHONE
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP -> DeviceType.PAD
        else -> DeviceType.MOBILE
    }
}
