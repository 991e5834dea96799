package com.oplus.sdp.theme;

import android.content.Context;
import android.content.res.Configuration;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * True when the context's configuration is in night (dark) mode.
     */
    public static boolean isNightMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
