/*
 * Static factory that asks the helper for the DeviceApi proxy built from the given Retrofit and
 * throws if the helper returns null.
 */
package com.oplus.sdp.network.provider;

import dagger.internal.Preconditions;
import com.oplus.sdp.network.DeviceApi;

import retrofit2.Retrofit;

public final class FileTransferServiceProvider {
    public static DeviceApi createFileTransferService(OWorkNetworkHelper oWorkNetworkHelper, Retrofit retrofit) {
        return Preconditions.checkNotNull(oWorkNetworkHelper.createFileTransferService(retrofit));
    }
}
