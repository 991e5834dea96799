/*
 * Parcelable response carrying one Bundle of output parameters, written and read as the only field
 * of the parcel.
 */
package com.oplus.services.common.api.gateway;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务能力调用响应参数
 *
 *
 */

public class GwServiceIntentInvokeResponse implements Parcelable {

    private Bundle outParams;

    protected GwServiceIntentInvokeResponse(Parcel in) {
        // Reads with this class's loader so Parcelable values in the Bundle can be rebuilt; a
        // Bundle written as null comes back null.
        outParams = in.readBundle(GwServiceIntentInvokeResponse.class.getClassLoader());
    }

    /**
     * Leaves outParams null until setOutParams is called.
     */
    public GwServiceIntentInvokeResponse() {
    }

    public static final Creator<GwServiceIntentInvokeResponse> CREATOR = new Creator<GwServiceIntentInvokeResponse>() {
        @Override
        public GwServiceIntentInvokeResponse createFromParcel(Parcel in) {
            return new GwServiceIntentInvokeResponse(in);
        }

        @Override
        public GwServiceIntentInvokeResponse[] newArray(int size) {
            return new GwServiceIntentInvokeResponse[size];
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
        // Prints "null" instead of failing when no output Bundle was set.
        return "GwServiceIntentInvokeResponse{" +
                "outParams=" + (outParams == null ? "null" : outParams.toString()) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(outParams);
    }
}
