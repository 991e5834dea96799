package com.oplus.sdp.network.provider;

import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;
import com.oplus.sdp.network.DeviceApi;

import retrofit2.Retrofit;

public final class FileTransferServiceProvider implements Provider {
    /**
     * The Retrofit passed decides the base URL and whether Rx return types work.
     */
    public static DeviceApi provide(OWorkNetworkHelper oWorkNetworkHelper, Retrofit retrofit) {
        return ProviderSupport.checkNotNull(oWorkNetworkHelper.createFileTransferService(retrofit));
    }
}
