/*
 * Reads a string extra from an Intent without letting failures escape. Any exception while reading
 * gives an empty string, while a missing key still yields getStringExtra's null.
 */
package com.oplus.sdp.util;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class IntentUtils {
    public static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    public static final String getStringExtraSafe(Intent intent, String key) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            return intent.getStringExtra(key);
        } catch (Exception unused) {
            return "";
        }
    }
}
