package com.oplus.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Device-cloud calls carry the account token and encrypted addresses: asks every cache on the way
 * not to store the request or its answer.
 */
class SecurityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Cache-Control", "no-store")
            .build()
        return chain.proceed(request)
    }
}
