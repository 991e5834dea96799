package com.oplus.sdp.network.provider;

import android.content.Context;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Provider {
    /**
     * Hands out the HEADERS-logging client; callers wanting body logs use
     * LoggingOkHttpClientProvider.
     */
    public static OkHttpClient provide(OWorkNetworkHelper oWorkNetworkHelper, Context context) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createOkHttpClient(context));
    }
}
