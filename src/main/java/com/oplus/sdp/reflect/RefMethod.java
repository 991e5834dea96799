/*
 * Invokes a reflected method under three failure policies: invokeOrThrow rethrows, invokeOrDefault
 * logs and substitutes a value, and invoke substitutes the inherited stored value. Before the
 * call, the target passes through coerce, so a receiver of the wrong class is replaced by the
 * fallback.
 */
package com.oplus.sdp.reflect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * RefMethod
 */
public class RefMethod<T> extends RefBase<T> {
    private Method method;

    public T invoke(Object target, Object... args) {
        return invokeOrDefault(target, null, args);
    }

    public T invokeOrDefault(Object target, T defaultValue, Object... args) {
        T ret;
        try {
            ret = invokeOrThrow(target, args);
        } catch (Throwable e) {
            Log.e("RefMethod", String.valueOf(e.getMessage()));
            // A null default cannot be told apart from no default, so the inherited stored value
            // is returned instead.
            ret = defaultValue != null ? defaultValue : getValue();
        }
        return ret;
    }

    public T invokeOrThrow(Object target, Object... args) throws Throwable {
        try {
            target = coerce(target);
            return (T) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause != null) throw cause;
            else throw e;
        }
    }

    @Override
    public Class<?> getDeclaringClass() {
        return isEmpty() ? null : method.getDeclaringClass();
    }

    @Override
    public boolean isEmpty() {
        return method == null;
    }
}
