/*
 * Holds a 2D position and a scale as public mutable floats. They start at the origin with unit
 * scale, and toString prints all four values.
 */
package com.oplus.sdp.transform;

public class Transform {
    // Pos XY
    public float x = 0.f;
    public float y = 0.f;

    // Scale XY
    public float scaleX = 1.f;
    public float scaleY = 1.f;

    @Override
    public String toString() {
        String str = "Transform{" +
                "x=" + x +
                ", y=" + y +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                '}';
        return str;
    }
}
