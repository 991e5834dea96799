/*
 * Constructor reference that is empty while no constructor is set, and then reports no declaring
 * class; coercion and fallback come from RefBase.
 */
package com.oplus.sdp.reflect;

import java.lang.reflect.Constructor;

/**
 * RefConstructor
 */
public class RefConstructor<T> extends RefBase<T> {
    private Constructor<?> constructor;

    @Override
    public Class<?> getDeclaringClass() {
        return isEmpty() ? null : constructor.getDeclaringClass();
    }

    @Override
    public boolean isEmpty() {
        return constructor == null;
    }
}
