/*
 * Static factory returning the helper's body-logging OkHttpClient for the context, throwing
 * through checkNotNull if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import android.content.Context;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class LoggingOkHttpClientProvider {
    public static OkHttpClient createOkHttpClientLog(OWorkNetworkHelper oWorkNetworkHelper, Context context) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createLoggingOkHttpClient(context));
    }
}
