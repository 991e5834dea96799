/*
 * Field reference for float values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefFloat extends FieldRef<Float> {
    private static final float defaultValue = (float) defaults.get(Float.class);

}
