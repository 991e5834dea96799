/*
 * Gathers the parts of an API-proxy request and passes them all at once to the ApiRequest
 * constructor. A caller gets a Builder from builder(), chains setters that each store one value
 * and return the same builder, then calls build(). The private constructor makes build() the only
 * way to create one. Unset fields stay null or zero, except the API and provider types, which
 * start at their enum's NULL entry.
 */
package com.oplus.sdp.invoke;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.api.ApiRequest;
import com.oplus.sdp.apiproxy.ResponseListener;
import com.oplus.services.localproxy.enums.ApiTypeE;
import com.oplus.services.localproxy.enums.ProviderTypeE;

/**
 * The API-proxy request the gateway builds from a service definition: the definition's API
 * attributes are the input parameters, its provider attributes the output parameters, and the
 * caller's bundle the request parameters.
 */
public class ApiInvokeRequest extends ApiRequest {

    /**
     * Reads the builder's fields when build() runs. Argument order must follow ApiRequest's
     * constructor, where request parameters come before output parameters, not the order the
     * builder declares them in.
     */
    private ApiInvokeRequest(Builder builder) {
        super(builder.application, builder.serviceId, builder.apiType, builder.providerType,
                builder.inputParams, builder.requestParams, builder.outputParams, builder.callback);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context application;
        private long serviceId;
        /**
         * Starts at the enum's NULL entry rather than Java null, so an unset type still passes a
         * non-null value to ApiRequest.
         */
        private ApiTypeE apiType = ApiTypeE.NULL;
        private ProviderTypeE providerType = ProviderTypeE.NULL;
        private Bundle inputParams;
        private Bundle outputParams;
        private Bundle requestParams;
        private ResponseListener callback;

        public Builder setApplication(Context application) {
            this.application = application;
            return this;
        }

        public Builder setServiceId(long serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setApiType(ApiTypeE apiType) {
            this.apiType = apiType;
            return this;
        }

        public Builder setProviderType(ProviderTypeE providerType) {
            this.providerType = providerType;
            return this;
        }

        public Builder setInputParams(Bundle inputParams) {
            this.inputParams = inputParams;
            return this;
        }

        public Builder setOutputParams(Bundle outputParams) {
            this.outputParams = outputParams;
            return this;
        }

        public Builder setRequestParams(Bundle requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder setCallback(ResponseListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so the builder can be
         * changed and built again.
         */
        public ApiInvokeRequest build() {
            return new ApiInvokeRequest(this);
        }
    }
}
