package com.oplus.sdp.removableapp

/**
 * Told whether a removable app was installed again.
 */
fun interface InstallCallback {
    fun onResult(success: Boolean)
}
