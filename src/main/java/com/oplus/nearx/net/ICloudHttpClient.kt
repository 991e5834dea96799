/*
 * Sends cloud-config HTTP requests through OkHttp: one shared client is built on first use, and
 * each request gets a derived client that carries that request's own timeouts.
 */
package com.oplus.nearx.net

import com.oplus.sdp.net.Request2
import com.oplus.sdp.net.Response2
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The HTTP client of the cloud config: check-update requests and config downloads. */
interface ICloudHttpClient {
    @Throws(IOException::class)
    fun sendRequest(request: Request2): Response2

    /** The client used when the app registers none: OkHttp. */
    object Default {
        private val client by lazy { OkHttpCloudClient(OkHttpClient()) }

        fun create(): ICloudHttpClient = client
    }

    companion object {
        fun defaultClient() = Default.create()
    }
}

private class OkHttpCloudClient(private val client: OkHttpClient) : ICloudHttpClient {
    override fun sendRequest(request: Request2): Response2 {
        val builder = client.newBuilder()
        // Only positive timeouts are applied, in milliseconds: a CONNECT_TIMEOUT of 5000 gives a 5
        // s connect timeout, while 0, a negative value or an absent entry keeps the shared
        // client's value.
        request.configs[Request2.CONNECT_TIMEOUT]?.takeIf { it > 0 }?.let { builder.connectTimeout(it.toLong(), TimeUnit.MILLISECONDS) }
        request.configs[Request2.READ_TIMEOUT]?.takeIf { it > 0 }?.let { builder.readTimeout(it.toLong(), TimeUnit.MILLISECONDS) }
        request.configs[Request2.WRITE_TIMEOUT]?.takeIf { it > 0 }?.let { builder.writeTimeout(it.toLong(), TimeUnit.MILLISECONDS) }
        val call = Request.Builder().url(request.url).apply { request.headers.forEach { (k, v) -> addHeader(k, v) } }.build()
        // use closes the response once the body has been read into bytes; a failing call throws
        // IOException to the caller.
        builder.build().newCall(call).execute().use {
            return Response2(it.code, it.message, it.headers.toMap(), it.body?.bytes())
        }
    }
}
