package com.oplus.sdp.feature

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import com.oplus.owork.OWorkApplication
import com.oplus.owork.compat.PropertyCompat

/**
 * Device and build feature queries. Each call asks the system again; FeatureCompat caches them.
 */
object OplusFeatureInterface {
    private val context: Context
        get() = OWorkApplication.sAppContext

    /** Export builds are those whose system region is not the mainland ("CN"). */
    fun isExpVersion(): Boolean = !PropertyCompat.sSystemRegion.equals("CN", ignoreCase = true)

    /** The light build runs on low-memory devices. */
    fun isLightVersion(): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /** A large screen (smallest width 600dp or more) that does not fold. */
    fun isTablet(): Boolean =
        !isFoldDevice() && Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** A device with a hinge. */
    fun isFoldDevice(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)

    /** OnePlus-branded devices from Android 13 (API 33) on. */
    fun isOneplusPrivacyAfterOS13(): Boolean =
        Build.BRAND.equals("OnePlus", ignoreCase = true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
