package com.customer.feedback.sdk.util;

import android.util.Log;

/**
 * Logging of the feedback SDK through android.util.Log. Debug lines are written only in debug
 * mode, which is on when debug logging is enabled for the tag "FeedbackSDK"; errors always.
 */
public class LogUtil {

    public static boolean isDebugMode = Log.isLoggable("FeedbackSDK", Log.DEBUG);

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
