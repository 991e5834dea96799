/*
 * Static logger with two global flags. d and d2 log through android.util.Log regardless of the
 * flags, and d2 always uses the tag "PhysicsWorld".
 */
package com.oplus.sdp.physics;

import android.util.Log;

public class PhysicsLogger {

    public static boolean debugEnabled = false;

    public static boolean verboseEnabled = false;

    public static boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    // 打印调试信息
    public static void d2(String str) {
        d("PhysicsWorld", str);
    }

    // 打印调试信息
    public static void d(String tag, String str) {
        Log.d(tag, str);
    }
}
