/*
 * Carries the result of an API proxy call. A Builder collects the service id, result code, message
 * and data bundle, and build() copies them into a response. The id and bundle are then fixed,
 * while the setters can still change the code and message. The Bundle given to headerExtras is the
 * one getOutParams returns.
 */
package com.oplus.sdp.api;

import android.os.Bundle;

import com.oplus.sdp.invoke.ApiInvokeResult;
import com.oplus.services.common.api.gateway.ResultCodeE;

/**
 * Outcome of an {@link ApiRequest}: a result code, a message and the data the service returned.
 */
public class ApiResponse implements ApiInvokeResult {
    /**
     * This is 0 when the builder never set it, and it cannot change after build().
     */
    private final long serviceId;
    /**
     * This field is not final, so setResultCode can overwrite the outcome after build(). It is
     * null when the builder never set it.
     */
    private ResultCodeE resultCode;
    private String message;
    private final Bundle headerExtras;

    private ApiResponse(Builder builder) {
        this.serviceId = builder.serviceId;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
        // The builder's Bundle reference is stored as it is. Responses built from one builder
        // share that Bundle, and changes to it show in getOutParams.
        this.headerExtras = builder.headerExtras;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getServiceId() {
        return serviceId;
    }

    @Override
    public ResultCodeE getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCodeE resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The data the service returned. */
    @Override
    public Bundle getOutParams() {
        return headerExtras;
    }

    @Override
    public String toString() {
        return "ApiResponse{serviceId=" + serviceId + ", resultCode=" + resultCode + ", message=" + message + '}';
    }

    public static final class Builder {
        private long serviceId;
        private ResultCodeE resultCode;
        private String message;
        private Bundle headerExtras;

        public Builder serviceId(long serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder resultCode(ResultCodeE resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headerExtras(Bundle headerExtras) {
            this.headerExtras = headerExtras;
            return this;
        }

        /**
         * Each call makes a new response from the builder's current values, so the builder can be
         * changed and built again.
         */
        public ApiResponse build() {
            return new ApiResponse(this);
        }
    }
}
