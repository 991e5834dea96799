package com.oplus.owork.connect

import androidx.annotation.Keep
import com.oplus.owork.util.UniqueIdUtils

/**
 * A fresh deviceId is fetched for every instance created; confirmId starts empty.
 */
@Keep
data class Confirmation(
    var deviceId: String = UniqueIdUtils.getUniqueId(),
    var confirmId: String = ""
)
