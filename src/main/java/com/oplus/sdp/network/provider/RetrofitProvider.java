package com.oplus.sdp.network.provider;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Provider {
    /**
     * Passes the given client into a Retrofit built on getAlbUrl with no Rx adapter.
     */
    public static Retrofit provide(OWorkNetworkHelper oWorkNetworkHelper, OkHttpClient okHttpClient) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createRetrofit(okHttpClient));
    }
}
