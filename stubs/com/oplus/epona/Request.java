// Stand-in for the vendor IPC SDK's request: a parcelable call of an action on a named component,
// with its parameters in a bundle and the calling package. Built with Request.b: c(component),
// b(action), d/e(key, value), a() builds.
package com.oplus.epona;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class Request implements Parcelable {
    private final String componentName;
    private final String actionName;
    private final String callerPackageName;
    private final Bundle bundle;

    private Request(String componentName, String actionName, String callerPackageName, Bundle bundle) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.callerPackageName = callerPackageName;
        this.bundle = bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    @Override
    public String toString() {
        return "Request{" + callerPackageName + " -> " + componentName + "#" + actionName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(componentName);
        dest.writeString(actionName);
        dest.writeString(callerPackageName);
        dest.writeBundle(bundle);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            String component = source.readString();
            String action = source.readString();
            String caller = source.readString();
            Bundle params = source.readBundle(Request.class.getClassLoader());
            return new Request(component, action, caller, params == null ? new Bundle() : params);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    /** Builder of a request. */
    public static final class b {
        private String componentName;
        private String actionName;
        private final Bundle bundle = new Bundle();

        public b() {
        }

        /** The component to call. */
        public b c(String component) {
            componentName = component;
            return this;
        }

        /** The action to call on it. */
        public b b(String action) {
            actionName = action;
            return this;
        }

        public b d(String key, byte[] value) {
            bundle.putByteArray(key, value);
            return this;
        }

        public b e(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        /** Builds the request; the caller is this process's package. */
        public Request a() {
            return new Request(componentName, actionName, Application.getProcessName(), bundle);
        }
    }
}
