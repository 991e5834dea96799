package com.oplus.sdp.log;

import android.util.Log;

/**
 * Log lines of the IPC routing, formatted with String.format.
 */
public final class EponaLogger {

    private EponaLogger() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
