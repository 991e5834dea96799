package com.oplus.sdp.color;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads colours from the current theme.
 */
public final class ColorResolver {
    private ColorResolver() {
    }

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme does not set it.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public static int resolveColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }
}
