/*
 * Parcelable result holding one Bundle of output parameters, which is the parcel's only content.
 */
package com.oplus.services.common.api.gateway;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务能力调用结果参数
 *
 *
 */
public class GwServiceInvokeResponse implements Parcelable {

    private Bundle outParams;

    protected GwServiceInvokeResponse(Parcel in) {
        // Reads with this class's loader so custom Parcelables in the Bundle can be rebuilt; a
        // Bundle written as null comes back null.
        outParams = in.readBundle(GwServiceInvokeResponse.class.getClassLoader());
    }

    /**
     * Stores the given Bundle as is, null included; the no-argument constructor leaves it null.
     */
    public GwServiceInvokeResponse(Bundle outParams) {
        this.outParams = outParams;
    }

    public GwServiceInvokeResponse() {
    }

    public static final Creator<GwServiceInvokeResponse> CREATOR = new Creator<GwServiceInvokeResponse>() {
        @Override
        public GwServiceInvokeResponse createFromParcel(Parcel in) {
            return new GwServiceInvokeResponse(in);
        }

        @Override
        public GwServiceInvokeResponse[] newArray(int size) {
            return new GwServiceInvokeResponse[size];
        }
    };

    public Bundle getOutParams() {
        return outParams;
    }

    public void setOutParams(Bundle outParams) {
        this.outParams = outParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints "null" rather than failing when outParams is unset.
        return "GwServiceInvokeResponse{" +
                "outParams=" + (outParams == null ? "null" : outParams.toString()) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor, which reads exactly this one Bundle.
        dest.writeBundle(outParams);
    }
}
