/*
 * Parcelable request naming a target service id, an API type and two Bundles of attributes and
 * input parameters; the public constructor normalises its inputs, and the Parcel constructor reads
 * back exactly what writeToParcel writes.
 */
package com.oplus.services.common.api.apiproxy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 目标服务能力通用调用请求协议
 *
 *
 */

public class ApiProxyInvokeRequest implements Parcelable {

    private long serviceId;

    private String apiType;

    private Bundle attributes;

    private Bundle inputParams;

    public ApiProxyInvokeRequest(long serviceId, String apiType, Bundle attributes, Bundle inputParams) {
        // Negative ids become 0, e.g. -5 is stored as 0; a null apiType becomes the string "NULL"
        // and null Bundles become empty ones.
        this.serviceId = serviceId < 0 ? 0 : serviceId;
        this.apiType = apiType == null ? "NULL" : apiType;
        this.attributes = attributes == null ? new Bundle() : attributes;
        this.inputParams = inputParams == null ? new Bundle() : inputParams;
    }

    /**
     * Reads long, string, Bundle, Bundle in the order writeToParcel writes them; changing one side
     * alone misreads every later field.
     */
    protected ApiProxyInvokeRequest(Parcel in) {
        serviceId = in.readLong();
        apiType = in.readString();
        // The class's loader lets the Bundle unparcel custom Parcelable values it contains.
        attributes = in.readBundle(getClass().getClassLoader());
        inputParams = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<ApiProxyInvokeRequest> CREATOR = new Creator<ApiProxyInvokeRequest>() {
        @Override
        public ApiProxyInvokeRequest createFromParcel(Parcel in) {
            return new ApiProxyInvokeRequest(in);
        }

        @Override
        public ApiProxyInvokeRequest[] newArray(int size) {
            return new ApiProxyInvokeRequest[size];
        }
    };

    public String getApiType() {
        return apiType;
    }

    public Bundle getAttributes() {
        return attributes;
    }

    public Bundle getInputParams() {
        return inputParams;
    }

    public long getServiceId() {
        return serviceId;
    }

    /**
     * Setters store values as given, without the constructor's clamping or null defaults.
     */
    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public void setAttributes(Bundle attributes) {
        this.attributes = attributes;
    }

    public void setInputParams(Bundle inputParams) {
        this.inputParams = inputParams;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "ApiProxyInvokeRequest{" +
                "serviceId=" + serviceId +
                ", apiType='" + apiType + '\'' +
                ", attributes=" + attributes +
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
        dest.writeString(apiType);
        dest.writeBundle(attributes);
        dest.writeBundle(inputParams);
    }
}
