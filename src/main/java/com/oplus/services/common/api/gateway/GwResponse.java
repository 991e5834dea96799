/*
 * Parcelable response with a result code, a message and a data Bundle; besides normal parcelling
 * it can wrap itself in a Message sent to a Messenger, and getResponseData pulls a typed
 * Parcelable out of its data.
 */
package com.oplus.services.common.api.gateway;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 通用响应
 *
 *
 */

public class GwResponse implements Parcelable {

    private ResultCodeE code;

    private String msg;

    private Bundle data;

    public GwResponse(ResultCodeE code, String msg) {
        this(code, msg, null);
    }

    public GwResponse(ResultCodeE code, String msg, Bundle data) {
        // A null code becomes ERROR and null data an empty Bundle; msg is kept as given, even
        // null.
        this.code = code == null ? ResultCodeE.ERROR : code;
        this.msg = msg;
        this.data = data == null ? new Bundle() : data;
    }

    protected GwResponse(Parcel in) {
        // The code travels as its int value and is mapped back through ResultCodeE.of.
        code = ResultCodeE.of(in.readInt());
        msg = in.readString();
        data = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<GwResponse> CREATOR = new Creator<GwResponse>() {
        @Override
        public GwResponse createFromParcel(Parcel in) {
            return new GwResponse(in);
        }

        @Override
        public GwResponse[] newArray(int size) {
            return new GwResponse[size];
        }
    };

    public ResultCodeE getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Sets the loader first so a Parcelable class from the caller's loader can be rebuilt; returns
     * null when there is no "data" entry, and the cast to T is unchecked.
     */
    public <T extends Parcelable> T getResponseData(ClassLoader classLoader) {
        data.setClassLoader(classLoader);
        return data.getParcelable("data");
    }

    public void replyTo(Messenger messenger, int what) {

        Message response = Message.obtain();
        response.what = what;
        Bundle bundle = new Bundle();
        bundle.setClassLoader(GwResponse.class.getClassLoader());
        // The whole response goes under the "data" key, and what lets the receiver tell replies
        // apart.
        bundle.putParcelable("data", this);
        response.setData(bundle);
        try {
            messenger.send(response);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setCode(ResultCodeE code) {
        this.code = code;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GwResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code.value());
        // A null msg is written as an empty string, so it arrives as "" on the other side.
        dest.writeString(msg == null ? "" : msg);
        dest.writeBundle(data);
    }
}
