/*
 * Field reference for int values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefInteger extends FieldRef<Integer> {
    private static final int defaultValue = (int) defaults.get(Integer.class);

}
