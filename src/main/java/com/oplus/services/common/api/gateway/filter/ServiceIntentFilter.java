/*
 * Defines an intent-type query filter that holds no state, so it writes nothing to a Parcel and
 * reads nothing back.
 */
package com.oplus.services.common.api.gateway.filter;

import android.os.Parcel;

import com.oplus.services.common.api.gateway.ServiceInfo;

public class ServiceIntentFilter implements IQueryFilter {

    public ServiceIntentFilter() {
    }

    protected ServiceIntentFilter(Parcel in) {
    }

    public static final Creator<ServiceIntentFilter> CREATOR = new Creator<ServiceIntentFilter>() {
        @Override
        public ServiceIntentFilter createFromParcel(Parcel in) {
            return new ServiceIntentFilter(in);
        }

        @Override
        public ServiceIntentFilter[] newArray(int size) {
            return new ServiceIntentFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean test(ServiceInfo info) {
        // Returns false for every ServiceInfo, so a list screened by this test alone keeps no
        // entries.
        return false;
    }

    @Override
    public QueryType type() {
        // The type tag is the only thing that sets this filter apart from others, since it has no
        // fields.
        return QueryType.INTENT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // NO OP
    }
}
