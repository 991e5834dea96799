package com.oplus.sdp.header

import android.content.Context
import android.os.Build
import java.util.UUID

/**
 * The common headers of a cloud API request: app key, a fresh timestamp and nonce, and who is
 * calling (package, device model, Android version).
 */
object HeaderBuilder {
    fun build(context: Context, appKey: String): HashMap<String, String> = hashMapOf(
        "appKey" to appKey,
        "timestamp" to System.currentTimeMillis().toString(),
        "nonce" to UUID.randomUUID().toString().replace("-", ""),
        "packageName" to context.packageName,
        "model" to Build.MODEL,
        "androidVersion" to Build.VERSION.SDK_INT.toString()
    )
}
