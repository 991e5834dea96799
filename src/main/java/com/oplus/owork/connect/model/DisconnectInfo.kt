/*
 * Keep-annotated data holder carrying only this device's raw id, taken from UniqueIdUtils by
 * default.
 */
package com.oplus.owork.connect.model

import androidx.annotation.Keep
import com.oplus.owork.util.UniqueIdUtils

@Keep
data class DisconnectInfo(
    var deviceId: String = UniqueIdUtils.getDuidRaw(),
)
