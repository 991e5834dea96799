package com.oplus.network.utils

/**
 * The clock the network parts of the app stamp and compare times with (expiry of web hashes,
 * heartbeats, idle time): the device's wall clock in ms.
 */
object NetworkTimeUtil {
    fun getCurrentTimeMills(): Long = System.currentTimeMillis()
}
