/*
 * Static factory that asks the helper for the download API proxy built from the given Retrofit and
 * throws if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import dagger.internal.Preconditions;
import com.oplus.sdp.network.KingDocsApi;

import retrofit2.Retrofit;

public final class FileDownloadServiceProvider {
    public static KingDocsApi createFileDownloadService(OWorkNetworkHelper oWorkNetworkHelper, Retrofit retrofit) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createFileDownloadService(retrofit));
    }
}
