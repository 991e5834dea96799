/*
 * Field reference for boolean values, with false as its default.
 */
package com.oplus.sdp.reflect;

public class RefBoolean extends FieldRef<Boolean> {
    private static final boolean defaultValue = (boolean) defaults.get(Boolean.class);

}
