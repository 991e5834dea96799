/*
 * Field reference for double values, with zero as its default.
 */
package com.oplus.sdp.reflect;

public class RefDouble extends FieldRef<Double> {
    private static final double defaultValue = (double) defaults.get(Double.class);

}
