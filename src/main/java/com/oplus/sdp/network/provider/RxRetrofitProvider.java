package com.oplus.sdp.network.provider;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RxRetrofitProvider implements Provider {
    /**
     * Builds on getApiUrl; services from this Retrofit may return RxJava2 types.
     */
    public static Retrofit provide(OWorkNetworkHelper oWorkNetworkHelper, OkHttpClient okHttpClient) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createRxRetrofit(okHttpClient));
    }
}
