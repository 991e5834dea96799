/*
 * Field reference for short values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefShort extends FieldRef<Short> {
    private static final short defaultValue = (short) defaults.get(Short.class);

}
