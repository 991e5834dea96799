/*
 * Holds query parameters as a String-to-Object map. The constructor copies the given map's entries
 * into its own HashMap, so later changes to the source do not show through. get rejects null or
 * empty keys and returns null for absent ones.
 */
package com.oplus.sdp.store;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    private final Map<String, Object> values = new HashMap<>();

    public ParamMap() {
        this(null);
    }

    public ParamMap(Map<String, Object> params) {
        if (params != null) {
            values.putAll(params);
        }
    }

    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("The parameter key must not be empty");
        }
        return values.get(key);
    }
}
