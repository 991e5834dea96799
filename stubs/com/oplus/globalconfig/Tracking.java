// Stand-in for the vendor analytics (tracking) SDK, which is not rebuilt: every event field the
// app reports is written to the log as one line, with the properties set so far; nothing leaves
// the device. The short and long names are the SDK's names for the same three call shapes:
// (event, key, value), (event, key, value, sessionId) and properties (key, value).
package com.oplus.globalconfig;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracking {
    private static final String TAG = "Tracking";
    private static final Map<String, String> properties = new TreeMap<>();
    private static String packageName;

    private Tracking() {
    }

    /** Starts tracking for the app of this context. */
    public static void i(Context context) {
        packageName = context.getPackageName();
    }

    public static void b(String key, String value) {
        setProperty(key, value);
    }

    public static synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public static void k(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void e(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void g(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void trackEvent(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void reportEvent(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void onEvent(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void putProperty(String event, String key, String value) {
        record(event, key, value, null);
    }

    public static void f(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    public static void l(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    public static void put(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    public static void putAndReport(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    public static void track(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    public static void trackSessionEvent(String event, String key, String value, String sessionId) {
        record(event, key, value, sessionId);
    }

    private static synchronized void record(String event, String key, String value, String sessionId) {
        Log.d(TAG, (packageName == null ? "" : packageName + " ") + event
                + (sessionId == null ? "" : "[" + sessionId + "]") + " " + key + "=" + value + " " + properties);
    }
}
