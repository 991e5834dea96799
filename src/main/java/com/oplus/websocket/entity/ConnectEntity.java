/*
 * Carries the device id and token that WebSocketManager.connect posts to the handler thread, which
 * passes them to the connection. It implements Parcelable so the pair can be written to a Parcel
 * and rebuilt through CREATOR.
 */
package com.oplus.websocket.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectEntity implements Parcelable {
    public static final Creator<ConnectEntity> CREATOR = new Creator<ConnectEntity>() {
        @Override
        public ConnectEntity createFromParcel(Parcel source) {
            return new ConnectEntity(source);
        }

        @Override
        public ConnectEntity[] newArray(int size) {
            return new ConnectEntity[size];
        }
    };
    private String deviceId;
    private String token;

    public ConnectEntity() {

    }

    public ConnectEntity(String deviceId, String token) {
        this.deviceId = deviceId;
        this.token = token;
    }

    /**
     * Reads deviceId before token, the same order writeToParcel writes them; changing one order
     * without the other swaps the two values.
     */
    protected ConnectEntity(Parcel in) {
        deviceId = in.readString();
        token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Refills an existing instance using the same field order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        deviceId = in.readString();
        token = in.readString();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(token);
    }
}
