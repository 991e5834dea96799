package com.oplus.sdp.global

import com.oplus.sdp.log.Logger

/** The logger of the cloud config built last, for the helpers that have no controller at hand. */
object GlobalLogger {
    @Volatile
    var current: Logger? = null
        private set

    fun setLogger(logger: Logger) {
        current = logger
    }
}
