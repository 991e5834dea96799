package com.oplus.sdp.network.provider;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;
import com.oplus.sdp.network.FileDownloadServiceApi;

import retrofit2.Retrofit;

public final class FileDownloadServiceProvider implements Provider {
    /**
     * The base URL this service calls depends on the Retrofit passed: getAlbUrl for
     * createRetrofit, getApiUrl for createRxRetrofit.
     */
    public static FileDownloadServiceApi provide(OWorkNetworkHelper oWorkNetworkHelper, Retrofit retrofit) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createFileDownloadService(retrofit));
    }
}
