/*
 * Static factory returning the helper's header-logging OkHttpClient for the context, throwing
 * through checkNotNull if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import android.content.Context;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    public static OkHttpClient createDocsOkHttpClient(OWorkNetworkHelper oWorkNetworkHelper, Context context) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createOkHttpClient(context));
    }
}
