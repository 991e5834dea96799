/*
 * Global mutable settings for converting between pixels and meters, plus a minimum-distance
 * threshold.
 */
package com.oplus.sdp.physics;

public class PhysicsConfig {

    public static float pixelsPerMeter = 160f;
    public static float metersPerPixel = 0.008333334f;

    public static float toDpFromPixels(float pixels) {
        // For example, 100 pixels gives 2.2141 + 2.86·10 = 30.8141.
        return 2.2141f + 2.8600001f * PhysicsMath.sqrt(pixels);
    }

    public static float minDistance = 0.1f;

    public static boolean isBelowMinDistance(float meters) {
        return meters < minDistance;
    }

    public static float toPixels(float meters) {
        return meters * pixelsPerMeter;
    }

    public static float toMeters(float pixels) {
        // This divides by pixelsPerMeter and does not use metersPerPixel.
        return pixels / pixelsPerMeter;
    }

    public static void setPixelsPerMeter(float pixelsPerMeter) {
        // The argument is scaled rather than stored: an argument of 1 gives 55.5, and minDistance
        // then becomes 0.1/55.5, about 0.0018.
        PhysicsConfig.pixelsPerMeter = pixelsPerMeter * 55f + 0.5f;
        minDistance = toMeters(0.1f);
    }

    public static void setMetersPerPixel(float dpPerMeter) {
        PhysicsConfig.metersPerPixel = dpPerMeter;
    }
}
