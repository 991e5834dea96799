/*
 * Keeps string key/value pairs in an unsynchronized in-process HashMap, with longs stored as
 * decimal text; nothing is persisted.
 */
package com.oplus.sdp.prefs;

import android.text.TextUtils;

import com.oplus.sdp.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class MemoryPreference {

    private Map<String, String> cache = new HashMap<>();

    /**
     * A missing, empty or unparsable value yields defValue, and a parse failure is logged as a
     * warning.
     */
    public long getLong(String key, long defValue) {
        String value = cache.get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                Logger2.INSTANCE.w("MemoryPreference", formatGetLongError(key, value, e), e);
            }

        }
        return defValue;
    }

    private static String formatGetLongError(String key, String value, NumberFormatException e) {
        return "getLong key=" + key + ", value=" + value + ", exception=" + e.toString();
    }

    /**
     * An empty stored string also counts as absent.
     */
    public String getString(String key, String defValue) {
        String value = cache.get(key);
        return (TextUtils.isEmpty(value)) ? defValue : value;
    }

    public void putLong(String key, long value) {
        cache.put(key, String.valueOf(value));
    }

    /**
     * Storing null or an empty string makes later reads of this key return the default.
     */
    public void putString(String key, String value) {
        cache.put(key, value);
    }

}
