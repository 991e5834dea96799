/*
 * Parcelable holder of one device id. writeToParcel writes the id as a single string, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads that string back.
 */
package com.oplus.services.common.api.gateway;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device a queried service runs on.
 */
public class DeviceInfo implements Parcelable {
    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a field added to one must be added
     * to the other at the same position.
     */
    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceInfo{deviceId=" + deviceId + '}';
    }
}
