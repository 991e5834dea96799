/*
 * Shared state for reflective references: a fallback receiver and a last-resort value that
 * subclasses return when a call fails. The static defaults table maps each boxed primitive class
 * to its zero, which the typed subclasses unbox into their constants.
 */
package com.oplus.sdp.reflect;

import java.util.HashMap;

/**
 * RefBase
 */
abstract class RefBase<T> implements RefHolder {
    static final HashMap<Class<?>, Object> defaults = new HashMap<>();

    static {
        defaults.put(Integer.class, (int) 0);
        defaults.put(Short.class, (short) 0);
        defaults.put(Long.class, (long) 0);
        defaults.put(Float.class, (float) 0);
        defaults.put(Double.class, (double) 0);
        defaults.put(Boolean.class, false);
        defaults.put(Byte.class, (byte) 0);
        defaults.put(Character.class, (char) 0);
    }

    private T value;
    private Object fallback;

    @Override
    public void setFallback(Object fallback) {
        this.fallback = fallback;
    }

    /**
     * Keeps the target when it is an instance of the declaring class, and otherwise returns the
     * fallback. An empty reference has no declaring class, so it also gets the fallback. A null
     * target stays null.
     */
    Object coerce(Object target) {
        if (target == null) return target;
        Class<?> clazz = getDeclaringClass();
        if (clazz != null) {
            Class<?> targetClass = target.getClass();
            if (clazz == targetClass || clazz.isAssignableFrom(targetClass))
                return target;
        }
        return fallback;
    }

    T getValue() {
        return value;
    }
}
