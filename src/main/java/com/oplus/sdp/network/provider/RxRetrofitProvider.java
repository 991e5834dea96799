/*
 * Static factory binding the given client to the API-URL RxJava Retrofit through the helper, and
 * throwing if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RxRetrofitProvider {
    public static Retrofit createRxRetrofit(OWorkNetworkHelper oWorkNetworkHelper, OkHttpClient okHttpClient) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createRxRetrofit(okHttpClient));
    }
}
