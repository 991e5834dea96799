/*
 * Static factory binding the given client to the ALB-URL Retrofit through the helper, and throwing
 * if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider {
    public static Retrofit createDocsRetrofit(OWorkNetworkHelper oWorkNetworkHelper, OkHttpClient okHttpClient) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createRetrofit(okHttpClient));
    }
}
