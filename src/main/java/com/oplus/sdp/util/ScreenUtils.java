package com.oplus.sdp.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.oplus.sdp.screen.ScreenSizeUtils;

/**
 * Screen size and screen state checks.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Width of the screen in pixels; 0 without a context. */
    public static float getScreenWidth(Context context) {
        if (context == null) {
            return 0f;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A compact window: narrower than the medium breakpoint and not a large screen. */
    public static boolean isSmallScreen(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return !ScreenSizeUtils.isMediumScreenWidth(widthDp) && !ScreenSizeUtils.isLargeScreenWidth(widthDp);
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
