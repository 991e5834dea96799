/*
 * Field reference for char values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefCharacter extends FieldRef<Character> {
    private static final char defaultValue = (char) defaults.get(Character.class);

}
