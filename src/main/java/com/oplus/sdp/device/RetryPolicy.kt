package com.oplus.sdp.device

import kotlin.random.Random

/**
 * Exponential back-off: each [next] doubles the delay, starting at initialDelay and capped at
 * maxDelay, plus a random jitter of up to half the delay.
 */
class RetryPolicy(private val initialDelay: Long, private val maxDelay: Long) {
    private var delay = -1L

    fun next(): Long {
        delay = if (delay < 0) initialDelay else minOf(maxDelay, delay * 2)
        return delay + if (delay > 0) Random.nextLong(delay / 2 + 1) else 0L
    }
}
