/*
 * Converts between Bundles, ContentValues and Maps. toContentValues and toMap read each key of a
 * Bundle, while toBundle writes each map entry back as a serializable Bundle value. Each public
 * method turns a null input into an empty result instead of failing.
 */
package com.oplus.sdp.json;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleConverter {

    /**
     * Picks the ContentValues put overload from the value's runtime type, and null becomes an
     * explicit null entry. Any other type, such as a nested Bundle or an int array, throws
     * IllegalArgumentException, which toContentValues does not catch.
     */
    private static void putContentValueEntry(ContentValues nameValuePair, String key, Object value) {
        if (value == null) {
            nameValuePair.putNull(key);
            return;
        }
        if (value instanceof String) {
            nameValuePair.put(key, (String) value);
            return;
        }
        if (value instanceof Byte) {
            nameValuePair.put(key, (Byte) value);
            return;
        }
        if (value instanceof Short) {
            nameValuePair.put(key, (Short) value);
            return;
        }
        if (value instanceof Integer) {
            nameValuePair.put(key, (Integer) value);
            return;
        }
        if (value instanceof Long) {
            nameValuePair.put(key, (Long) value);
            return;
        }
        if (value instanceof Float) {
            nameValuePair.put(key, (Float) value);
            return;
        }
        if (value instanceof Double) {
            nameValuePair.put(key, (Double) value);
            return;
        }
        if (value instanceof Boolean) {
            nameValuePair.put(key, (Boolean) value);
        } else {
            if (value instanceof byte[]) {
                nameValuePair.put(key, (byte[]) value);
                return;
            }
            throw new IllegalArgumentException("Unsupported type " + value.getClass());
        }
    }

    private static void putSerializableEntry(Bundle bundle, String key, Object value) {
        // A null value also fails this check, so null and non-serializable entries are logged and
        // left out of the Bundle instead of throwing.
        if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            Log.e("ParamsBuildTools", "bundleBuilder, key:" + key + " cannot serialized");
        }
    }

    public static ContentValues toContentValues(Bundle bundle) {
        ContentValues contentValues = new ContentValues();
        if (bundle == null) {
            return contentValues;
        }
        for (String str : bundle.keySet()) {
            putContentValueEntry(contentValues, str, bundle.get(str));
        }
        return contentValues;
    }

    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String str : bundle.keySet()) {
            Object obj = bundle.get(str);
            if (obj == null) {
                // ConcurrentHashMap does not accept null values
                continue;
            }
            // Nested Bundles become nested maps through recursion; arrays and all other values are
            // stored unchanged.
            if (obj instanceof Bundle) {
                map.put(str, toMap((Bundle) obj));
            } else {
                map.put(str, obj);
            }
        }
        return map;
    }

    public static Bundle toBundle(Map<String, Object> value) {
        Bundle bundle = new Bundle();
        if (value == null) {
            return bundle;
        }
        // Every entry goes through putSerializable, not a typed put, so a nested map produced by
        // toMap comes back as one serializable map rather than a Bundle; for example {a=1,
        // b=<non-serializable object>} yields a Bundle holding only a.
        value.forEach((str, obj) -> putSerializableEntry(bundle, str, obj));
        return bundle;
    }
}
