package com.oplus.network.exception

/**
 * The server answered with an HTTP error status and no body.
 */
class HttpException(val code: Int, message: String?) : Exception(message) {
    override fun toString(): String = "HttpException(code=$code, message=$message)"
}
