package com.oplus.owork.connect

import androidx.annotation.Keep

@Keep
data class PushCallbackConfirm(var uuId: String = "")
