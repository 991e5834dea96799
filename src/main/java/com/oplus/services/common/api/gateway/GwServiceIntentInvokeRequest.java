/*
 * Parcelable request holding a Bundle of input parameters for an intent-based service call;
 * writeToParcel and the Parcel constructor move only that Bundle, and builder() hands out a fresh
 * GwServiceIntentInvokeRequestBuilder.
 */
package com.oplus.services.common.api.gateway;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务能力通过service intent调用请求参数
 *
 *
 */
public class GwServiceIntentInvokeRequest implements Parcelable {

    private ServiceIntent intent;

    private Bundle inputParams;

    public GwServiceIntentInvokeRequest(ServiceIntent intent, Bundle inputParams) {
        // inputParams is stored as given; a null Bundle is parcelled as null and read back as
        // null.
        this.inputParams = inputParams;
    }

    protected GwServiceIntentInvokeRequest(Parcel in) {
        // Uses this class's loader so custom Parcelables inside the Bundle can be rebuilt.
        inputParams = in.readBundle(getClass().getClassLoader());
    }

    /**
     * 服务调用intent
     */
    public static class ServiceIntent {
    }

    public static final Creator<GwServiceIntentInvokeRequest> CREATOR = new Creator<GwServiceIntentInvokeRequest>() {
        @Override
        public GwServiceIntentInvokeRequest createFromParcel(Parcel in) {
            return new GwServiceIntentInvokeRequest(in);
        }

        @Override
        public GwServiceIntentInvokeRequest[] newArray(int size) {
            return new GwServiceIntentInvokeRequest[size];
        }
    };

    public static GwServiceIntentInvokeRequestBuilder builder() {
        // Each call returns a new builder; its private constructor leaves create() as the only way
        // to make one.
        return GwServiceIntentInvokeRequestBuilder.create();
    }

    public Bundle getInputParams() {
        return inputParams;
    }

    public ServiceIntent getIntent() {
        return null;
    }

    public void setInputParams(Bundle inputParams) {
        this.inputParams = inputParams;
    }

    public void setIntent(ServiceIntent intent) {
    }

    @Override
    public String toString() {
        return "GwServiceIntentInvokeRequest{" +
                "intent=" + getIntent() +
                ", inputParams=" + inputParams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads this single Bundle.
        dest.writeBundle(inputParams);
    }

    /**
     * @Builder
     */
    public static final class GwServiceIntentInvokeRequestBuilder {
        private GwServiceIntentInvokeRequestBuilder() {
        }

        public static GwServiceIntentInvokeRequestBuilder create() {
            return new GwServiceIntentInvokeRequestBuilder();
        }

    }
}
