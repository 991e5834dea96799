/*
 * Wraps Android's Log.w behind a static enabled flag, reached through one shared INSTANCE. w first
 * rejects a null tag, message or throwable, then returns early unless the flag is true, and the
 * flag starts false. w$default can substitute tag "TLog" or an empty message.
 */
package com.oplus.sdp.log;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class Logger2 {
    private static boolean enabled;
    public static final Logger2 INSTANCE = new Logger2();

    private Logger2() {}

    // Default-argument bridge: bit 0 selects the default tag, bit 1 the default message.
    public static void w$default(Logger2 logger, String tag, String msg, Throwable t, int mask, Object unused) {
        logger.w((mask & 1) != 0 ? "TLog" : tag, (mask & 2) != 0 ? "" : msg, t);
    }

    public final void w(String tag, String msg, Throwable t) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (!enabled) {
            return;
        }
        Log.w(tag, msg, t);
    }
}
