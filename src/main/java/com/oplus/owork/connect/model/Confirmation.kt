/*
 * Keep-annotated data holder pairing this device's raw id, taken from UniqueIdUtils, with a
 * confirmation id.
 */
package com.oplus.owork.connect.model

import androidx.annotation.Keep
import com.oplus.owork.util.UniqueIdUtils

@Keep
data class Confirmation(
    var deviceId: String = UniqueIdUtils.getDuidRaw(),
    var confirmId: String = "",
)
