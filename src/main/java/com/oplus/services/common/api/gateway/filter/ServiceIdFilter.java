/*
 * Matches a ServiceInfo whose service id equals the configured one, and carries that id across a
 * Parcel as a single long.
 */
package com.oplus.services.common.api.gateway.filter;

import android.os.Parcel;

import com.oplus.services.common.api.gateway.ServiceInfo;

import java.util.Objects;

public class ServiceIdFilter implements IQueryFilter {
    private Long serviceId;

    public ServiceIdFilter() {
        // NO OP
    }

    public ServiceIdFilter(Long serviceId) {
        this.serviceId = serviceId;
    }

    protected ServiceIdFilter(Parcel in) {
        // Reads exactly the one long that writeToParcel writes.
        serviceId = in.readLong();
    }

    public static final Creator<ServiceIdFilter> CREATOR = new Creator<ServiceIdFilter>() {
        @Override
        public ServiceIdFilter createFromParcel(Parcel in) {
            return new ServiceIdFilter(in);
        }

        @Override
        public ServiceIdFilter[] newArray(int size) {
            return new ServiceIdFilter[size];
        }
    };

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean test(ServiceInfo info) {
        // Objects.equals compares the boxed Long values, so 7L matches a service id of 7L even
        // when they are distinct objects, and a null filter id matches only a null service id.
        return Objects.equals(serviceId, info.getServiceId());
    }

    @Override
    public QueryType type() {
        return QueryType.SERVICE_ID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serviceId);
    }
}
