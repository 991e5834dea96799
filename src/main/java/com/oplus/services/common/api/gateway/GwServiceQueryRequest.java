/*
 * Parcelable query carrying a list of filters. After a leading count, each filter is parcelled as
 * its QueryType int followed by the filter itself, and the Parcel constructor uses that type tag
 * to choose the class loader of ServiceIdFilter or ServiceIntentFilter when reading it back.
 */
package com.oplus.services.common.api.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.services.common.api.gateway.filter.IQueryFilter;
import com.oplus.services.common.api.gateway.filter.QueryType;
import com.oplus.services.common.api.gateway.filter.ServiceIdFilter;
import com.oplus.services.common.api.gateway.filter.ServiceIntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务能力查询请求参数
 *
 *
 */
public class GwServiceQueryRequest implements Parcelable {

    private List<IQueryFilter> filters;

    public GwServiceQueryRequest() {
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public GwServiceQueryRequest(List<IQueryFilter> filters) {
        this.filters = filters;
    }

    protected GwServiceQueryRequest(Parcel in) {
        // The list is created only when at least one entry follows, so a count of 0 leaves filters
        // null rather than empty.
        int size = in.readInt();
        while (size > 0) {
            if (filters == null) {
                filters = new ArrayList<>();
            }
            // The type tag written ahead of each filter decides which loader readParcelable uses
            // for it.
            QueryType queryType = QueryType.of(in.readInt());
            switch (queryType) {
                case SERVICE_ID:
                    filters.add(in.readParcelable(ServiceIdFilter.class.getClassLoader()));
                    break;
                case INTENT:
                    filters.add(in.readParcelable(ServiceIntentFilter.class.getClassLoader()));
                    break;
                default:
                    break;
            }
            // Counts down once per entry, whether or not it was added.
            size--;
        }
    }

    public static final Creator<GwServiceQueryRequest> CREATOR = new Creator<GwServiceQueryRequest>() {
        @Override
        public GwServiceQueryRequest createFromParcel(Parcel in) {
            return new GwServiceQueryRequest(in);
        }

        @Override
        public GwServiceQueryRequest[] newArray(int size) {
            return new GwServiceQueryRequest[size];
        }
    };

    public static GwServiceQueryRequestBuilder builder() {
        return GwServiceQueryRequestBuilder.create();
    }

    public List<IQueryFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<IQueryFilter> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        return "GwServiceQueryRequest{" +
                "filters=" + filters +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, then for each filter its type value and the filter, the layout the
        // Parcel constructor reads; writeParcelable records the concrete class name so
        // readParcelable can find it.
        dest.writeInt(filters.size());
        for (IQueryFilter filter : filters) {
            dest.writeInt(filter.type().getValue());
            dest.writeParcelable(filter, flags);
        }
    }

    /**
     * @Builder
     */
    public static final class GwServiceQueryRequestBuilder {

        private GwServiceQueryRequestBuilder() {
        }

        public static GwServiceQueryRequestBuilder create() {
            return new GwServiceQueryRequestBuilder();
        }
    }
}
