/*
 * Carries the progress of one data-resource update (versions, sizes, speed, status, flag) across
 * Binder as a Parcelable. writeToParcel and the Parcel constructor must use the same field order:
 * busCode, currentVersion, newVersion, currentSize, downloadedSize, downloadSpeed, downloadStatus,
 * flag. Changing one order without the other shifts every later field.
 */
package com.valberen.sau.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DataresUpdateInfo implements android.os.Parcelable {
    /**
     * The no-arg constructor starts this at -1, while the other numeric fields start at 0.
     */
    public int downloadStatus;
    public int currentVersion;
    public long currentSize;
    public long downloadedSize;
    public long downloadSpeed;
    public int newVersion;
    public String busCode;
    public int flag;

    public DataresUpdateInfo()
    {
        this.downloadStatus = -1;
    }

    /**
     * Field-by-field copy; info must not be null, and busCode is shared rather than copied, which
     * is harmless because String is immutable.
     */
    public DataresUpdateInfo(DataresUpdateInfo info)
    {
        this.busCode = info.busCode;
        this.currentVersion = info.currentVersion;
        this.newVersion = info.newVersion;
        this.downloadedSize = info.downloadedSize;
        this.currentSize = info.currentSize;
        this.downloadSpeed = info.downloadSpeed;
        this.downloadStatus = info.downloadStatus;
        this.flag = info.flag;
    }

    protected DataresUpdateInfo(Parcel in) {
        this.downloadStatus = -1;
        this.busCode = in.readString();
        this.currentVersion = in.readInt();
        this.newVersion = in.readInt();
        this.currentSize = in.readLong();
        this.downloadedSize = in.readLong();
        this.downloadSpeed = in.readLong();
        this.downloadStatus = in.readInt();
        this.flag = in.readInt();
    }

    /**
     * downloadedSize is left out of the text.
     */
    public String toString()
    {
        String str = "busCode=" + this.busCode + ", currentVersion=" + this.currentVersion + ", newVersion=" +
                this.newVersion + ", currentSize=" + this.currentSize + ", downloadSpeed=" + this.downloadSpeed +
                ", downloadStatus=" + this.downloadStatus +
                ", flag=" + this.flag;

        return str;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.busCode);
        parcel.writeInt(this.currentVersion);
        parcel.writeInt(this.newVersion);
        parcel.writeLong(this.currentSize);
        parcel.writeLong(this.downloadedSize);
        parcel.writeLong(this.downloadSpeed);
        parcel.writeInt(this.downloadStatus);
        parcel.writeInt(this.flag);
    }

    /**
     * Used by Parcel readers to rebuild instances; newArray returns an array of nulls for the
     * caller to fill.
     */
    public static final Parcelable.Creator<DataresUpdateInfo> CREATOR = new Creator<DataresUpdateInfo>() {
        @Override
        public DataresUpdateInfo createFromParcel(Parcel source) {
            return new DataresUpdateInfo(source);
        }

        @Override
        public DataresUpdateInfo[] newArray(int size) {
            return new DataresUpdateInfo[size];
        }
    };
}
