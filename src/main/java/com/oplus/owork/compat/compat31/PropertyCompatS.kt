/*
 * Reads device and region system properties through one shared helper, which either lets a reader
 * failure propagate or logs it and returns the caller's default. The getters build fallback chains
 * on top of it. Phone region tries two property keys and then the region cached in PropertyCompat.
 * Device name falls back to market name, and market name to product name.
 */
package com.oplus.owork.compat.compat31

import android.os.OplusSystemProperties
import android.provider.Settings
import com.oplus.os.OplusBuild
import com.oplus.owork.OWorkApplication
import com.oplus.owork.compat.PropertyCompat
import com.oplus.sdp.sysprop.LegacySystemPropertyReader
import com.oplus.sdp.sysprop.SystemPropertyReader
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.VersionChecker
import com.oplus.wrapper.os.SystemProperties

/**
 * O+ 属性读取兼容类
 */
object PropertyCompatS {
    private const val TAG = "PropertyCompatS"

    /**
     * 公共读属性方法，nThrows 为 true 时异常直接抛出，否则返回默认值
     */
    private fun <T : Any?> readProperty(
        n: String,
        v: T,
        nThrows: Boolean,
        p: (String, T) -> T
    ): T {
        // The public readers pass viaShell in as nThrows, so true lets any exception from the
        // reader reach the caller instead of being swallowed.
        return if (nThrows) {
            p(n, v)
        } else {
            try {
                p(n, v)
            } catch (t: Throwable) {
                Logger2.warn(TAG, "getProperty failed: $n, ${t.message}")
                // On failure the caller's default comes back, for example getProperty("x") yields
                // "" when the reader throws.
                v
            }
        }.also {
            // This runs on both paths, so the debug line shows the value actually returned next to
            // the default.
            Logger2.debug(TAG, "getProperty done: n=$n, v=$it, default=$v")
        }
    }

    /**
     * 获取Android版本
     */
    fun getBuildVersionRelease(): String {
        return getProperty("ro.build.version.release")
    }

    /**
     * 获取Android版本
     *
     * [OplusBuild.VERSION.RELEASE] 为 null 时返回 "V3.0.0"
     */
    fun getVersionRelease(): String {
        return OplusBuild.VERSION.RELEASE ?: "V3.0.0"
    }

    /**
     * 获取产品名称 ro.product.name
     */
    fun getProductName(): String {
        return getProperty("ro.product.name")
    }

    /**
     * 获取OTA版本
     */
    fun getOtaVersion(): String {
        return getProperty("ro.build.version.ota")
    }


    /**
     * 返回系统属性
     */
    fun getOplusProperty(name: String, default: String, viaShell: Boolean): String {
        // This follows the same flow as getProperty but uses the Oplus readers, and a null from
        // selectByAndroidVersion also becomes the default.
        return readProperty(name, default, viaShell) { k, d ->
            VersionChecker.selectByAndroidVersion(
                { OplusSystemProperties.get(k, d) },
                { LegacySystemPropertyReader.getProperty(k, d) }
            ) ?: d
        }
    }

    /**
     * 获取手机的区域
     */
    fun getPhoneMarkRegion(): String {
        var result = try {
            // With viaShell = true a reader failure throws here, and the catch turns it into "" so
            // the fallback chain continues.
            getProperty("ro.oppo.regionmark", viaShell = true)
        } catch (t: Throwable) {
            Logger2.warn(TAG, "getPhoneMarkRegion failed: ${t.message}")
            ""
        }
        if (result.isEmpty()) {
            Logger2.info(
                TAG,
                "getPhoneMarkRegion : ro.oppo.regionmark is empty, try ro.vendor.oplus.regionmark"
            )
            // This second key is read without throwing, so a failure also yields "".
            result = getProperty("ro.vendor.oplus.regionmark", viaShell = false)
        }
        if (result.isEmpty()) {
            // This is the last resort when both keys come back empty.
            result = PropertyCompat.sSystemRegion
            Logger2.debug(TAG, "getPhoneMarkRegion empty, use system region=$result")
        }
        return result
    }

    /**
     * 获取市场名称，为空时返回产品名称
     */
    fun getMarketName(): String {
        val marketName = getProperty("ro.vendor.oplus.market.name")
        if (marketName.isEmpty()) {
            // The product name may itself be empty, which then becomes the result.
            return getProductName()
        }
        return marketName
    }

    /**
     * 获取设备名称
     */
    fun getDeviceName(): String {
        var deviceName = Settings.Global.getString(
            OWorkApplication.helper.getContext().contentResolver,
            "device_name"
        )
        // Settings.Global.getString returns null for an unset key, and both null and empty fall
        // through to the market name.
        if (deviceName.isNullOrEmpty()) {
            deviceName = getMarketName()
        }
        return deviceName
    }

    /**
     * 获取系统属性
     */
    fun getProperty(name: String, default: String = "", viaShell: Boolean = false): String {
        return readProperty(name, default, viaShell) { k, d ->
            VersionChecker.selectByAndroidVersion(
                { SystemProperties.get(k, d) },
                { SystemPropertyReader.getProperty(k, d) }
            ) ?: d
        }
    }

    /**
     * 获取当前系统的区域
     */
    fun getSystemRegion(): String {
        var result = try {
            getOplusProperty("persist.sys.oplus.region", "", viaShell = true)
        } catch (t: Throwable) {
            Logger2.warn(TAG, "getSystemRegion failed: ${t.message}")
            ""
        }
        if (result.isEmpty()) {
            Logger2.info(
                TAG,
                "getSystemRegion : persist.sys.oplus.region is empty, try persist.sys.oppo.region"
            )
            // Only this fallback passes a non-empty default, "CN", which is returned when the read
            // fails or the selector yields null.
            result = getOplusProperty("persist.sys.oppo.region", "CN", false)
        }
        return result
    }

    /**
     * 判断 assert 属性是否开启
     *
     * persist.sys.assert.panic, persist.sys.assert.enable
     */
    fun isAssertEnabled(): Boolean {
        var result = false
        val sysAssertPanic = getProperty("persist.sys.assert.panic")
        val sysAssertEnable = getProperty("persist.sys.assert.enable")
        // Either key set to "true" in any letter case, such as "TRUE", counts as enabled, while an
        // unset key reads as "" and counts as off.
        if ("true".equals(sysAssertPanic, true) ||
            "true".equals(sysAssertEnable, true)
        ) {
            result = true
        }
        return result
    }
}
