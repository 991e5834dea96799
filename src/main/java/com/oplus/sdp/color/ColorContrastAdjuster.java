/*
 * Tints a color by an elevation given in pixels, but only when the overlay setting is on and the
 * color matches the configured base color. The Context constructor reads the flag and three colors
 * from settings (defaulting to false and 0) plus the display density. adjustColor applies that
 * gate. blendColor mixes in the tint by a ratio from computeAlphaRatio, may layer the overlay
 * color on top, and carries over the input's alpha.
 */
package com.oplus.sdp.color;

import android.content.Context;
import android.graphics.Color;

import com.oplus.sdp.attr.AttrKeys;
import com.oplus.sdp.themeattr.BoolSettings;
import com.oplus.sdp.themecolor.IntSettings;

public class ColorContrastAdjuster {
    /**
     * Math.round(5.1) yields 5, which is passed with overlayColor to com.oplus.sdp.l0.a.o.
     */
    private static final int MIX_RATIO = (int) Math.round(5.1);

    private final boolean enabled;
    private final int tintColor;
    private final int overlayColor;
    private final int baseColor;
    private final float density;

    public ColorContrastAdjuster(Context context) {
        this(
                BoolSettings.getBoolean(context, AttrKeys.overlayEnabled, false),
                IntSettings.getInt(context, AttrKeys.tintColor, 0),
                IntSettings.getInt(context, AttrKeys.overlayColor, 0),
                IntSettings.getInt(context, AttrKeys.baseColor, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public ColorContrastAdjuster(boolean enabled, int tintColor, int overlayColor, int baseColor, float density) {
        this.enabled = enabled;
        this.tintColor = tintColor;
        this.overlayColor = overlayColor;
        this.baseColor = baseColor;
        this.density = density;
    }

    private boolean matchesBaseColor(int color) {
        return com.oplus.sdp.l0.a.o(color, 255) == baseColor;
    }

    public float computeAlphaRatio(float elevationInPx) {
        // A non-positive density or elevation gives ratio 0, which also stops blendColor from
        // applying the overlay.
        if (density <= 0 || elevationInPx <= 0) {
            return 0f;
        }
        // Example: 8 px at density 2 gives scalar 4, log1p(4) ≈ 1.609, 4.5 × 1.609 + 2 ≈ 9.24, so
        // the ratio is about 0.092; reaching the 1.0 cap would take an enormous elevation.
        float elevationScalar = elevationInPx / density;
        float mixAlpha = 4.5f * (float) Math.log1p(elevationScalar) + 2f;
        return Math.min(mixAlpha / 100f, 1f);
    }

    public int blendColor(int color, float elevationInPx) {
        float ratio = computeAlphaRatio(elevationInPx);
        // The input's alpha is read before blending and passed with the blended color on the last
        // line.
        int opacity = Color.alpha(color);

        int colorOverlay = IntSettings.blend(com.oplus.sdp.l0.a.o(color, 255), tintColor, ratio);

        if (ratio > 0 && overlayColor != 0) {
            colorOverlay = IntSettings.overlay(colorOverlay, com.oplus.sdp.l0.a.o(overlayColor, MIX_RATIO));
        }
        return com.oplus.sdp.l0.a.o(colorOverlay, opacity);
    }

    public int adjustColor(int color, float elevationInPx) {
        // Colors that don't match the base color, or any color while disabled, come back
        // unchanged.
        if (enabled && matchesBaseColor(color)) {
            return blendColor(color, elevationInPx);
        }
        return color;
    }

    public int adjustBaseColor(float elevationInPx) {
        return adjustColor(baseColor, elevationInPx);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
