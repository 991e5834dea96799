package com.oplus.sdp.util

import com.oplus.nearx.cloudconfig.Env
import com.oplus.sdp.log.Logger

object CloudConfigUtils {
    /** A config service must be declared as an interface. */
    fun <T> checkServiceInterface(service: Class<T>) {
        require(service.isInterface) { "API declarations must be interfaces: ${service.name}" }
    }

    /** Logs an error of the app's config declarations, under the environment it was found in. */
    fun logError(msg: String, env: Env, logger: Logger) {
        logger.error("CloudConfig", "[$env] $msg")
    }
}
