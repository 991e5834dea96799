/*
 * Logs through android.util.Log with every tag prefixed by OWork::, filtering each call against
 * one static level fixed when the class loads. The levels match Log's constants: 2 is verbose, 3
 * debug, 4 info, 5 warn and 6 error. A call logs only when logLevel is at or below its own level.
 */
package com.oplus.sdp.util;

import android.util.Log;

import com.oplus.owork.compat.PropertyCompat;
import kotlin.jvm.internal.Intrinsics;

public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    private static int logLevel;

    static {
        logLevel = 2;
        // When PropertyCompat.getSLogEnable() is false, the level rises to 5, so debug and info
        // are dropped while warn and error still print. Otherwise level 2 lets every method
        // through.
        if (!PropertyCompat.getSLogEnable()) {
            logLevel = 5;
            Log.e("OWork::", "not loggable,curent log level is >= Warning!");
        }
    }

    private Logger2() {
    }

    public static void debug(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        int i = logLevel;
        if (i <= 3) {
            Log.d("OWork::" + str, str2);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        int i = logLevel;
        if (i <= 6) {
            Log.e("OWork::" + str, str2);
        }
    }

    public static void errorWithCause(String str, String str2, Throwable th) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        int i = logLevel;
        if (i <= 6) {
            Log.e("OWork::" + str, str2, th);
        }
    }

    public static void errorWithCause(String tag, Throwable th) {
        // Uses the throwable's toString as the message, or "null" when th is null.
        errorWithCause(tag, String.valueOf(th), th);
    }

    public static void errorNoTag(String str, Throwable th) {
        Intrinsics.checkNotNullParameter(str, "msg");
        int i = logLevel;
        if (i <= 6) {
            // Logs under the bare OWork:: prefix, with no caller tag.
            Log.e("OWork::", str, th);
        }
    }

    public static void info(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        int i = logLevel;
        if (i <= 4) {
            Log.i("OWork::" + str, str2);
        }
    }

    public static void warn(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        int i = logLevel;
        if (i <= 5) {
            Log.w("OWork::" + str, str2);
        }
    }
}
