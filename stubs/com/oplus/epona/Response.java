// Stand-in for the vendor IPC SDK's response: parcelable success flag, message and result
// bundle; a response that came from another process may carry in its bundle the exception the
// callee threw, which checkThrowable throws again on the caller's side when it is of that type.
package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class Response implements Parcelable {
    private static final String KEY_THROWABLE = "epona_throwable";

    private final boolean successful;
    private final String message;
    private final Bundle bundle;

    private Response(boolean successful, String message, Bundle bundle) {
        this.successful = successful;
        this.message = message;
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public static Response errorResponse(String message) {
        return new Response(false, message, null);
    }

    public static Response defaultErrorResponse() {
        return errorResponse("unknown error");
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Throws the exception this response carries if it is a cls; otherwise returns. */
    public <T extends Throwable> void checkThrowable(Class<T> cls) throws T {
        Object thrown = bundle.getSerializable(KEY_THROWABLE);
        if (cls.isInstance(thrown)) {
            throw cls.cast(thrown);
        }
    }

    @Override
    public String toString() {
        return "Response{successful=" + successful + ", message=" + message + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(successful ? 1 : 0);
        dest.writeString(message);
        dest.writeBundle(bundle);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel source) {
            boolean ok = source.readInt() == 1;
            String msg = source.readString();
            Bundle result = source.readBundle(Response.class.getClassLoader());
            return new Response(ok, msg, result);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
