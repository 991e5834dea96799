package com.oplus.sdp.network.provider;

import android.content.Context;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;

import okhttp3.OkHttpClient;

public final class LoggingOkHttpClientProvider implements Provider {
    /**
     * Hands out the BODY-logging client that also carries ResponseInterceptor.
     */
    public static OkHttpClient provide(OWorkNetworkHelper oWorkNetworkHelper, Context context) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createLoggingOkHttpClient(context));
    }
}
