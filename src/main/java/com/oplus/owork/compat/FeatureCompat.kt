/*
 * Exposes device feature flags, each read once from OplusFeatureInterface on first access and then
 * cached by a lazy delegate.
 */
package com.oplus.owork.compat

import com.oplus.sdp.feature.OplusFeatureInterface

object FeatureCompat {
    private val sOPlusFeatureInterface: OplusFeatureInterface by lazy {
        OplusFeatureInterface
    }

    @JvmStatic
    val sIsExpVersion: Boolean by lazy {
        sOPlusFeatureInterface.isExpVersion()
    }

    val sIsLightVersion: Boolean by lazy {
        sOPlusFeatureInterface.isLightVersion()
    }

    @JvmStatic
    val sIsTablet: Boolean by lazy {
        sOPlusFeatureInterface.isTablet()
    }

    @JvmStatic
    val sIsFoldDevice: Boolean by lazy {
        sOPlusFeatureInterface.isFoldDevice()
    }

    @JvmStatic
    val sIsOneplusPrivacyAfterOS13: Boolean by lazy {
        sOPlusFeatureInterface.isOneplusPrivacyAfterOS13()
    }

}
