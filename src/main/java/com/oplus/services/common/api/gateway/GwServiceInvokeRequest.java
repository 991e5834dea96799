/*
 * Parcelable request to invoke a service by id and version code with a Bundle of inputs. It can be
 * made two ways: the three-argument constructor clamps and defaults its inputs, while
 * GwServiceInvokeRequestBuilder goes through the no-argument constructor and setters and keeps
 * values unchanged. The parcel holds serviceId, versionCode and inputParams in that order.
 */
package com.oplus.services.common.api.gateway;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务能力调用请求参数
 *
 *
 */
public class GwServiceInvokeRequest implements Parcelable {

    private long serviceId;

    private int versionCode;

    private Bundle inputParams;

    public GwServiceInvokeRequest(long serviceId, int version, Bundle inputParams) {
        // Negative ids become 0, e.g. -3 is stored as 0; the version is kept as given and a null
        // Bundle becomes an empty one.
        this.serviceId = serviceId < 0 ? 0 : serviceId;
        this.versionCode = version;
        this.inputParams = inputParams == null ? new Bundle() : inputParams;
    }

    /**
     * Leaves serviceId and versionCode at 0 and inputParams null; the builder fills them through
     * setters.
     */
    public GwServiceInvokeRequest() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side misreads the following fields.
     */
    protected GwServiceInvokeRequest(Parcel in) {
        serviceId = in.readLong();
        versionCode = in.readInt();
        inputParams = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<GwServiceInvokeRequest> CREATOR = new Creator<GwServiceInvokeRequest>() {
        @Override
        public GwServiceInvokeRequest createFromParcel(Parcel in) {
            return new GwServiceInvokeRequest(in);
        }

        @Override
        public GwServiceInvokeRequest[] newArray(int size) {
            return new GwServiceInvokeRequest[size];
        }
    };

    public static GwServiceInvokeRequestBuilder builder() {
        return GwServiceInvokeRequestBuilder.create();
    }

    public Bundle getInputParams() {
        return inputParams;
    }

    public long getServiceId() {
        return serviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setInputParams(Bundle inputParams) {
        this.inputParams = inputParams;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "GwServiceInvokeRequest{" +
                "serviceId=" + serviceId +
                ", versionCode=" + versionCode +
                ", inputParams=" + inputParams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serviceId);
        dest.writeInt(versionCode);
        dest.writeBundle(inputParams);
    }

    /**
     * @Builder
     */
    public static final class GwServiceInvokeRequestBuilder {
        /**
         * Unset builder fields stay 0, 0 and null in the built request.
         */
        private long serviceId;
        private int versionCode;
        private Bundle inputParams;

        private GwServiceInvokeRequestBuilder() {
        }

        public static GwServiceInvokeRequestBuilder create() {
            return new GwServiceInvokeRequestBuilder();
        }

        /**
         * Bypasses the constructor's clamping: builder().serviceId(-3).build().getServiceId() is
         * -3, whereas new GwServiceInvokeRequest(-3, 1, null) gives 0. Each call makes a new
         * request, and they all share the same inputParams Bundle reference.
         */
        public GwServiceInvokeRequest build() {
            GwServiceInvokeRequest GwServiceInvokeRequest = new GwServiceInvokeRequest();
            GwServiceInvokeRequest.setServiceId(serviceId);
            GwServiceInvokeRequest.setVersionCode(versionCode);
            GwServiceInvokeRequest.setInputParams(inputParams);
            return GwServiceInvokeRequest;
        }

        public GwServiceInvokeRequestBuilder inputParams(Bundle inputParams) {
            this.inputParams = inputParams;
            return this;
        }

        public GwServiceInvokeRequestBuilder serviceId(long serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public GwServiceInvokeRequestBuilder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }
    }
}
