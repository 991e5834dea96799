/*
 * Holds the outcome of a messenger call: a result code, a message, an arbitrary payload, Bundles
 * of request, response, header and meta extras, a timeout, and the RequestListener used as its
 * transport. It implements the empty MessengerResponseBase type so it can be passed around as that
 * type. Instances come from the nested builder, reached through the static create(), or from the
 * constructor and setters. Every field stays mutable after building.
 */
package com.oplus.sdp.response;

import android.os.Bundle;

import com.oplus.sdp.adapter.RequestListener;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class MessengerResponse implements MessengerResponseBase {
    private Bundle requestExtras;
    private Bundle metaExtras;
    /**
     * Protected, like resultCode, message and payload, so subclasses and this package can read and
     * write them directly.
     */
    protected RequestListener transport;
    protected ResultCodeE resultCode;
    private Bundle headerExtras;
    private Bundle responseExtras;
    /**
     * Defaults to 0, unlike MessengerRequest's 10 s default, and nothing here replaces a
     * non-positive value.
     */
    private long timeoutMillis;
    protected String message;
    /**
     * Untyped; callers must cast to whatever type the producer stored.
     */
    protected Object payload;
    public MessengerResponse() {
    }

    public Bundle getRequestExtras() {
        return requestExtras;
    }

    public Bundle getMetaExtras() {
        return metaExtras;
    }

    public RequestListener getTransport() {
        return transport;
    }

    public Bundle getHeaderExtras() {
        return headerExtras;
    }

    public ResultCodeE getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public Object getPayload() {
        return payload;
    }

    public void setRequestExtras(Bundle requestExtras) {
        this.requestExtras = requestExtras;
    }

    public void setMetaExtras(Bundle metaExtras) {
        this.metaExtras = metaExtras;
    }

    public void setTransport(RequestListener transport) {
        this.transport = transport;
    }

    public void setHeaderExtras(Bundle headerExtras) {
        this.headerExtras = headerExtras;
    }

    public void setResultCode(ResultCodeE resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseExtras(Bundle responseExtras) {
        this.responseExtras = responseExtras;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Returns a builder, not a response; call build() to get the MessengerResponse.
     */
    public static MessengerResponseBuilder create() {
        return MessengerResponseBuilder.create();
    }

    /**
     * Each build() creates a new response from the builder's current values, so reusing a builder
     * yields separate objects that share the same Bundle references.
     */
    public static final class MessengerResponseBuilder {
        private Bundle requestExtras;
        private Bundle responseExtras;
        /**
         * Starts at 0, so a response built without timeoutMillis() carries 0.
         */
        private long timeoutMillis;
        private Bundle metaExtras;
        /**
         * Private and not assigned by any builder method, so build() always copies null into
         * headerExtras.
         */
        private Bundle headerExtras;

        protected RequestListener transport;

        /**
         * No builder method assigns resultCode or message, so they reach build() as null unless
         * code in this package sets the protected fields directly.
         */
        protected ResultCodeE resultCode;

        protected String message;
        protected Object payload;

        private MessengerResponseBuilder() {
        }

        public static MessengerResponseBuilder create() {
            return new MessengerResponseBuilder();
        }

        public MessengerResponseBuilder requestExtras(Bundle requestExtras) {
            this.requestExtras = requestExtras;
            return this;
        }

        /**
         * Copies all nine builder fields into a new response through its setters.
         */
        public MessengerResponse build() {
            MessengerResponse messengerResponse = new MessengerResponse();
            messengerResponse.setTimeoutMillis(timeoutMillis);
            messengerResponse.setRequestExtras(requestExtras);
            messengerResponse.setResponseExtras(responseExtras);
            messengerResponse.setMetaExtras(metaExtras);
            messengerResponse.setResultCode(resultCode);
            messengerResponse.setMessage(message);
            messengerResponse.setHeaderExtras(headerExtras);
            messengerResponse.setTransport(transport);
            messengerResponse.setPayload(payload);
            return messengerResponse;
        }

        public MessengerResponseBuilder metaExtras(Bundle metaExtras) {
            this.metaExtras = metaExtras;
            return this;
        }

        public MessengerResponseBuilder transport(RequestListener transport) {
            this.transport = transport;
            return this;
        }

        public MessengerResponseBuilder responseExtras(Bundle responseExtras) {
            this.responseExtras = responseExtras;
            return this;
        }

        public MessengerResponseBuilder timeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public MessengerResponseBuilder payload(Object payload) {
            this.payload = payload;
            return this;
        }
    }
}
