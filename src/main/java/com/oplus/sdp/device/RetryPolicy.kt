package com.oplus.sdp.device

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * Its only caller takes [next] as the device's random number (Device.random), which the cloud
 * puts in a web client's access token as its salt: each [next] is a new random number, at least
 * initialDelay and, when maxDelay is above initialDelay, below maxDelay.
 */
class RetryPolicy(private val initialDelay: Long, private val maxDelay: Long) {

    fun next(): Long {
        return SecureRandom().asKotlinRandom().nextLong(initialDelay, if (maxDelay > initialDelay) maxDelay else Long.MAX_VALUE)
    }
}
