/*
 * Carries the outcome of a service query across a Parcel as a list of ServiceQueryResultItem
 * entries, each pairing a service with a device. Writing and reading both use the typed-list
 * helpers keyed by ServiceQueryResultItem.CREATOR, so each element is flattened by its own
 * writeToParcel.
 */
package com.oplus.services.common.api.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GwServiceQueryResponse implements Parcelable {
    private List<ServiceQueryResultItem> resultList;

    public GwServiceQueryResponse() {
        // Starts with an empty list, so getResultList on a newly built response does not return
        // null.
        this.resultList = new ArrayList<>();
    }

    protected GwServiceQueryResponse(Parcel p) {
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        this.resultList = p.createTypedArrayList(ServiceQueryResultItem.CREATOR);
    }

    public static final Creator<GwServiceQueryResponse> CREATOR = new Creator<GwServiceQueryResponse>() {
        @Override
        public GwServiceQueryResponse createFromParcel(Parcel in) {
            return new GwServiceQueryResponse(in);
        }

        @Override
        public GwServiceQueryResponse[] newArray(int size) {
            return new GwServiceQueryResponse[size];
        }
    };

    public List<ServiceQueryResultItem> getResultList() {
        return resultList;
    }

    public void setResultList(List<ServiceQueryResultItem> resultList) {
        this.resultList = resultList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(resultList);
    }

    @Override
    public String toString() {
        return "GwServiceQueryResponse{" +
                "resultList=" + resultList +
                '}';
    }
}
