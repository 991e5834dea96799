package com.oplus.sdp.util;

import android.util.Log;

/**
 * Debug logging for the system-integration parts.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs an exception that was handled, with its stack. */
    public static void exceptionLogD(String tag, Throwable e) {
        Log.d(tag, String.valueOf(e), e);
    }
}
