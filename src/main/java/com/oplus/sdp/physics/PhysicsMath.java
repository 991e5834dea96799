/*
 * Float helpers. sqrt goes through StrictMath so every platform gets the same result, and a
 * negative input gives NaN.
 */
package com.oplus.sdp.physics;

public class PhysicsMath {

    public static float sqrt(float value) {
        return (float) StrictMath.sqrt(value);
    }

    public static float min(float value1, float value2) {
        return value1 < value2 ? value1 : value2;
    }

    public static float abs(float value) {
        return value > 0 ? value : -value;
    }
}
