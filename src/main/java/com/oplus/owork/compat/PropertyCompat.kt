/*
 * Exposes system property values from PropertyCompatS, each fetched on first access and cached by
 * a lazy delegate, so later reads return that first value.
 */
package com.oplus.owork.compat

import com.oplus.owork.compat.compat31.PropertyCompatS

object PropertyCompat {
    private val sOPlusPropertyInterface: PropertyCompatS by lazy {
        PropertyCompatS
    }

    @JvmStatic
    val sModel: String by lazy {
        sOPlusPropertyInterface.getProductName()
    }

    @JvmStatic
    val sPhoneMarketName: String by lazy {
        sOPlusPropertyInterface.getMarketName()
    }

    private var cachedAndroidVersion: String = ""
    /**
     * Unlike the lazy values, this queries getDeviceName on every call and overwrites
     * cachedAndroidVersion with the result; that private field is written only here and starts
     * empty.
     */
    fun loadAndroidVersion() : String {
        val version : String = sOPlusPropertyInterface.getDeviceName()
        cachedAndroidVersion = version
        return cachedAndroidVersion
    }

    @JvmStatic
    val sOTAInfo: String by lazy {
        sOPlusPropertyInterface.getOtaVersion()
    }


    @JvmStatic
    val sAndroidVersion: String by lazy {
        sOPlusPropertyInterface.getBuildVersionRelease()
    }

    @JvmStatic
    val sColorOSVersion: String by lazy {
        sOPlusPropertyInterface.getVersionRelease()
    }

    @JvmStatic
    val sSystemRegion: String by lazy {
        sOPlusPropertyInterface.getSystemRegion()
    }

    val sPhoneMarkRegion: String by lazy {
        sOPlusPropertyInterface.getPhoneMarkRegion()
    }

    @JvmStatic
    val sLogEnable: Boolean by lazy {
        sOPlusPropertyInterface.isAssertEnabled()
    }
}
