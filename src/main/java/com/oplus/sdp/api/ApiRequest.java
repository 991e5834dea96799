package com.oplus.sdp.api;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.apiproxy.ResponseListener;
import com.oplus.services.localproxy.enums.ApiTypeE;
import com.oplus.services.localproxy.enums.ProviderTypeE;

/**
 * A call of a registered service through the API proxy: which service, through which Android API
 * and provider, with the API's attributes (header extras), the call's parameters (request extras)
 * and the provider's attributes (meta extras); the answer goes to the response listener.
 */
public class ApiRequest {
    private final Context adapterKey;
    private final long serviceId;
    private final ApiTypeE apiType;
    private final ProviderTypeE providerType;
    private final Bundle headerExtras;
    private final Bundle requestExtras;
    private final Bundle metaExtras;
    private final ResponseListener responseListener;

    protected ApiRequest(Context adapterKey, long serviceId, ApiTypeE apiType, ProviderTypeE providerType,
                         Bundle headerExtras, Bundle requestExtras, Bundle metaExtras,
                         ResponseListener responseListener) {
        this.adapterKey = adapterKey;
        this.serviceId = serviceId;
        this.apiType = apiType;
        this.providerType = providerType;
        this.headerExtras = headerExtras;
        this.requestExtras = requestExtras;
        this.metaExtras = metaExtras;
        this.responseListener = responseListener;
    }

    /** The context the adapter for the API type is made with. */
    public Context getAdapterKey() {
        return adapterKey;
    }

    public long getServiceId() {
        return serviceId;
    }

    public ApiTypeE getApiType() {
        return apiType;
    }

    public ProviderTypeE getProviderType() {
        return providerType;
    }

    public Bundle getHeaderExtras() {
        return headerExtras;
    }

    public Bundle getRequestExtras() {
        return requestExtras;
    }

    public Bundle getMetaExtras() {
        return metaExtras;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    @Override
    public String toString() {
        return "ApiRequest{serviceId=" + serviceId + ", apiType=" + apiType + ", providerType=" + providerType + '}';
    }
}
