/*
 * Builds Retrofit instances and caches them by base URL, and every instance shares one lazily
 * created OkHttp client. That client logs through Log.v and also adds the security interceptor.
 * The logging level is read from the global config once, when this object is first initialized.
 */
package com.oplus.network

import android.util.Log
import com.oplus.globalconfig.GlobalConfig
import com.oplus.network.interceptor.SecurityInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitFactory {
    private const val TAG = "Retrofit::OkHttp"

    private val LOG_DISCARD = arrayOf(
        "/devicemanager/heartbeat/v1/check",
    )

    internal val logging =
        HttpLoggingInterceptor { message ->
            Log.v(TAG, message)
        }.apply {
            level = GlobalConfig.getOkhttpLoggingLevel()
        }

    private val okhttpClient: OkHttpClient by lazy() {
        OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(SecurityInterceptor())
            .build()
    }
    private val retrofitMap = mutableMapOf<String, Retrofit>()

    @JvmStatic
    fun build(urlString: String): Retrofit {
        // Lookup and insertion happen under the map's lock, so concurrent calls for the same URL
        // get a single instance; an unseen URL builds a new Retrofit and stores it through also.
        return synchronized(retrofitMap) {
            retrofitMap.getOrElse(urlString) {
                Retrofit.Builder()
                    .client(okhttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(urlString)
                    .build()
                    .also { retrofitMap[urlString] = it }
            }
        }
    }
}
