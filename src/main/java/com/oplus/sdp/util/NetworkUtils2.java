/*
 * Reports whether an active Wi-Fi, cellular or, from SDK 23 on, Ethernet connection exists. It
 * uses the capability API from SDK 23 on and the older NetworkInfo API below that.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkUtils2 {
    public static final NetworkUtils2 INSTANCE = new NetworkUtils2();

    private NetworkUtils2() {
    }

    public static final boolean isNetworkConnected(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getSystemService("connectivity");
        // A missing or unexpected connectivity service leaves this null, which ends in false on
        // both branches.
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (BuildInfo.getSdkInt() >= 23) {
            if (connectivityManager != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    // Transports 1, 0 and 3 are Wi-Fi, cellular and Ethernet. With no active
                    // network the capabilities are null, and the method falls through to false.
                    if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3)) {
                        return true;
                    }
                    return false;
                }
            }
        } else if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // Types 1 and 0 are TYPE_WIFI and TYPE_MOBILE; Ethernet is not counted on this
                // path.
                if (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
