/*
 * Answers orientation questions from the context's current configuration.
 */
package com.oplus.sdp.display;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation checks.
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
