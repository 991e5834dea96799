/*
 * Field reference for byte values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefByte extends FieldRef<Byte> {
    private static final byte defaultValue = (byte) defaults.get(Byte.class);

}
