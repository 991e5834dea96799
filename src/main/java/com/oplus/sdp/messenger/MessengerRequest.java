/*
 * Carries one messenger call: the caller package, the target service package and class, method
 * name, flags, request code, extras and timeout, plus a result code, result extras and callback
 * that travel on the same object. A request is made either through the nested builder or through
 * the no-argument constructor and setters. It stays mutable, and MessengerDispatcher writes to it
 * while validating and dispatching. joinArrow formats a caller and service package pair as one
 * label.
 */
package com.oplus.sdp.messenger;

import android.os.Bundle;

import com.oplus.services.common.api.gateway.ResultCodeE;

public class MessengerRequest {
    private String serviceClass;
    private String callerPackage;
    private String servicePackage;
    /**
     * Boxed, so both stay null unless set, and reading them as boolean without a null check throws
     * NullPointerException.
     */
    private Boolean retryable;
    private Boolean resultRequired;
    /**
     * Stays 0 unless set.
     */
    private int requestCode;
    /**
     * Set by MessengerDispatcher.dispatchAsync on valid requests, replacing any earlier value.
     */
    private ResultCallback callback;
    private Bundle resultExtras;
    /**
     * Holds the method name, but validation overwrites it with "Invalid messenger context" when a
     * package is missing.
     */
    private String method;
    private int flags;
    /**
     * Null until set; validation failure sets it to ERROR.
     */
    private ResultCodeE resultCode;
    private Bundle extras;
    /**
     * MessengerDispatcher replaces a value of 0 or less with 10000 before dispatch.
     */
    private long timeoutMillis = 10 * 1000; /*default 10s*/
    private String requestId;
    /**
     * Leaves every field null or 0 except the timeout, which starts at 10000 ms.
     */
    public MessengerRequest() {
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public Boolean getRetryable() {
        return retryable;
    }

    public Boolean getResultRequired() {
        return resultRequired;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Bundle getResultExtras() {
        return resultExtras;
    }

    public String getMethod() {
        return method;
    }

    public int getFlags() {
        return flags;
    }

    public ResultCodeE getResultCode() {
        return resultCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setServicePackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public void setRetryable(Boolean retryable) {
        this.retryable = retryable;
    }

    public void setResultRequired(Boolean resultRequired) {
        this.resultRequired = resultRequired;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setResultExtras(Bundle resultExtras) {
        this.resultExtras = resultExtras;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setResultCode(ResultCodeE resultCode) {
        this.resultCode = resultCode;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Accepts any value, including 0 or negative, which dispatch later turns into 10000.
     */
    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Same as MessengerRequestBuilder.create(); each call returns a new, independent builder.
     */
    public static MessengerRequestBuilder newBuilder() {
        return MessengerRequestBuilder.create();
    }

    /**
     * Collects values through chained calls and copies them into a new request on each build(), so
     * one builder can produce several requests.
     */
    public static final class MessengerRequestBuilder {
        private String serviceClass;
        private String callerPackage;
        private String servicePackage;
        private Boolean retryable;
        private Boolean resultRequired;
        private int requestCode;
        private ResultCallback callback;
        private Bundle resultExtras;
        private String method;
        private int flags;
        private ResultCodeE resultCode;
        private Bundle extras;
        /**
         * A timeout of 0 or less passed here is kept by build() and only corrected at dispatch.
         */
        private long timeoutMillis = 10 * 1000; /*default 10s*/
        private String requestId;
        private MessengerRequestBuilder() {
        }

        public static MessengerRequestBuilder create() {
            return new MessengerRequestBuilder();
        }

        public MessengerRequestBuilder serviceClass(String serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public MessengerRequestBuilder callerPackage(String callerPackage) {
            this.callerPackage = callerPackage;
            return this;
        }

        public MessengerRequestBuilder servicePackage(String servicePackage) {
            this.servicePackage = servicePackage;
            return this;
        }

        /**
         * callback, resultExtras, method and resultCode have no builder method, so they come out
         * null here and must be set on the request afterwards.
         */
        public MessengerRequest build() {
            MessengerRequest messengerRequest = new MessengerRequest();
            messengerRequest.setTimeoutMillis(timeoutMillis);
            messengerRequest.setCallerPackage(callerPackage);
            messengerRequest.setServicePackage(servicePackage);
            messengerRequest.setServiceClass(serviceClass);
            messengerRequest.setResultRequired(resultRequired);
            messengerRequest.setRetryable(retryable);
            messengerRequest.setRequestCode(requestCode);
            messengerRequest.setExtras(extras);
            messengerRequest.setFlags(flags);
            messengerRequest.setResultCode(resultCode);
            messengerRequest.setMethod(method);
            messengerRequest.setResultExtras(resultExtras);
            messengerRequest.setCallback(callback);
            messengerRequest.setRequestId(requestId);
            return messengerRequest;
        }

        public MessengerRequestBuilder retryable(Boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public MessengerRequestBuilder resultRequired(Boolean resultRequired) {
            this.resultRequired = resultRequired;
            return this;
        }

        public MessengerRequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public MessengerRequestBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public MessengerRequestBuilder extras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public MessengerRequestBuilder timeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public MessengerRequestBuilder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
    }

    /**
     * Plain concatenation: joinArrow("a.b", "c.d") gives "a.b->c.d", and a null argument appears
     * as the text "null".
     */
    public static String joinArrow(String hostPkg, String servicePkg) {
        return hostPkg + "->" + servicePkg;
    }
}
