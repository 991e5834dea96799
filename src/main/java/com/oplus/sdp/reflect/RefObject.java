/*
 * Reads a reflected field from a coerced target. getOrDefault logs any Exception and returns the
 * given default, or the inherited stored value when that default is null; get passes a null
 * default.
 */
package com.oplus.sdp.reflect;

import android.util.Log;

/**
 * RefObject
 */
public class RefObject<T> extends FieldRef<T> {
    public T get(Object target) {
        return getOrDefault(target, null);
    }

    public T getOrDefault(Object target, T defaultValue) {
        T ret;
        try {
            ret = getOrThrow(target);
        } catch (Exception e) {
            Log.e("RefObject", String.valueOf(e.getMessage()));
            ret = defaultValue != null ? defaultValue : getValue();
        }
        return ret;
    }

    public T getOrThrow(Object target) throws Exception {
        target = coerce(target);
        return (T) this.field.get(target);
    }
}
