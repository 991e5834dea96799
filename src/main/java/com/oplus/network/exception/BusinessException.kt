package com.oplus.network.exception

/**
 * The server answered, but with a business code other than success (0).
 */
class BusinessException(val code: Int, message: String?) : Exception(message) {
    override fun toString(): String = "BusinessException(code=$code, message=$message)"
}
