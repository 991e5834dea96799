package com.oplus.sdp.net

/** The answer to a [Request2]: status code and message, headers and the whole body. */
class Response2(val code: Int, val message: String, val headers: Map<String, String>, val body: ByteArray?) {
    val isSuccessful: Boolean
        get() = code in 200..299
}
