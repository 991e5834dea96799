/*
 * Base for field references: a reference is empty while its field is null, and an empty one
 * reports no declaring class.
 */
package com.oplus.sdp.reflect;

import java.lang.reflect.Field;

abstract class FieldRef<T> extends RefBase<T> {
    Field field;

    @Override
    public Class<?> getDeclaringClass() {
        return isEmpty() ? null : field.getDeclaringClass();
    }

    @Override
    public boolean isEmpty() {
        return field == null;
    }

}
