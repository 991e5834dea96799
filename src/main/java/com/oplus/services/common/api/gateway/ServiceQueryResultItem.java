/*
 * Pairs one ServiceInfo with one DeviceInfo as a single query result and flattens both into a
 * Parcel, service first and then device.
 */
package com.oplus.services.common.api.gateway;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceQueryResultItem implements Parcelable {
    private ServiceInfo service;
    private DeviceInfo device;

    protected ServiceQueryResultItem(Parcel p) {
        // Each readParcelable gets its class's own loader so the unflattened type can be resolved;
        // the order here must match writeToParcel.
        service = p.readParcelable(ServiceInfo.class.getClassLoader());
        device = p.readParcelable(DeviceInfo.class.getClassLoader());
    }

    public ServiceQueryResultItem(ServiceInfo service, DeviceInfo device) {
        this.service = service;
        this.device = device;
    }

    public static final Creator<ServiceQueryResultItem> CREATOR = new Creator<ServiceQueryResultItem>() {
        @Override
        public ServiceQueryResultItem createFromParcel(Parcel in) {
            return new ServiceQueryResultItem(in);
        }

        @Override
        public ServiceQueryResultItem[] newArray(int size) {
            return new ServiceQueryResultItem[size];
        }
    };

    public DeviceInfo getDevice() {
        return device;
    }

    public ServiceInfo getService() {
        return service;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setService(ServiceInfo service) {
        this.service = service;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name ahead of the content, and a null service or
        // device is written as a null marker and read back as null.
        dest.writeParcelable(service, flags);
        dest.writeParcelable(device, flags);
    }
}
