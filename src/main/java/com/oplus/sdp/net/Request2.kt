package com.oplus.sdp.net

/**
 * An HTTP GET request of the cloud config: URL, headers, and in [configs] the connect, read and
 * write timeouts in milliseconds (-1: the client's default).
 */
class Request2 private constructor(val url: String, val headers: Map<String, String>, val configs: Map<String, Int>) {

    class Builder {
        private var url = ""
        private val headers = LinkedHashMap<String, String>()
        private val configs = LinkedHashMap<String, Int>()

        fun url(url: String) = apply { this.url = url }

        fun addHeader(name: String, value: String) = apply { headers[name] = value }

        fun setTimeout(connectTimeout: Int, readTimeout: Int, writeTimeout: Int) = apply {
            configs[CONNECT_TIMEOUT] = connectTimeout
            configs[READ_TIMEOUT] = readTimeout
            configs[WRITE_TIMEOUT] = writeTimeout
        }

        fun build() = Request2(url, headers, configs)
    }

    companion object {
        const val CONNECT_TIMEOUT = "connect_timeout"
        const val READ_TIMEOUT = "read_timeout"
        const val WRITE_TIMEOUT = "write_timeout"
    }
}
