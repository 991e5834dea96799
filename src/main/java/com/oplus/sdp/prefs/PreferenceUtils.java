/*
 * Static facade over one shared in-memory MemoryPreference. The Context arguments are accepted but
 * not used, so values last only as long as the process.
 */
package com.oplus.sdp.prefs;

import android.content.Context;

public class PreferenceUtils {

    private final static MemoryPreference sPreferences = new MemoryPreference();

    public static long getLong(Context context, String key, long defValue) {
        return sPreferences.getLong(key, defValue);
    }

    /**
     * Reads the key "ssoid" and falls back to "0" when it is absent or empty.
     */
    public static String getSsoId(Context context) {
        return sPreferences.getString("ssoid", "0");
    }

    public static String getString(Context context, String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sPreferences.putLong(key, value);
    }

    public static void putString(Context context, String key, String value) {
        sPreferences.putString(key, value);
    }

}
