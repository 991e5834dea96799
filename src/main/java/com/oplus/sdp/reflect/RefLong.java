/*
 * Field reference for long values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefLong extends FieldRef<Long> {
    private static final long defaultValue = (long) defaults.get(Long.class);

}
