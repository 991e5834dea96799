/*
 * Keep-annotated data holder with one mutable id string and nothing else.
 */
package com.oplus.owork.connect.model

import androidx.annotation.Keep

@Keep
data class PushCallbackConfirm(
    var uuId: String = "",
)
