/*
 * Gathers the app package and version, the parameters' channel, region and custom values, the
 * locale country and the Build fields into a new DeviceInfo2 on each call.
 */
package com.oplus.sdp.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.oplus.sdp.build.ApkBuildInfo
import com.oplus.sdp.build.DeviceInfo2
import com.oplus.sdp.log.Logger
import java.util.Locale

object DeviceInfoBuilder {
    /** The match conditions of this device and app; the network type is set per request. */
    fun build(params: ApkBuildInfo, context: Context, logger: Logger): DeviceInfo2 {
        val appVersion = try {
            // The long version code is cut to an Int; a missing package gives a null version.
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            logger.warn("DeviceInfo", "no package info: $e")
            null
        }
        // The major version is the release before its first dot: "13.1" gives 13.
        return DeviceInfo2(context.packageName, appVersion, params.channelId, params.region, Locale.getDefault().country,
            Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.RELEASE.substringBefore('.').toIntOrNull(),
            Build.DISPLAY, Build.VERSION.SDK_INT, null, params.customParams)
    }
}
