package com.oplus.sdp.device;

import android.content.Context;
import android.content.res.Configuration;

import com.oplus.sdp.screen.ScreenSizeUtils;

/**
 * Device class checks made from the current screen size.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True on a large screen (tablet or unfolded device), by its width and height in dp. */
    public static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return ScreenSizeUtils.isLargeScreen(config.screenWidthDp, config.screenHeightDp);
    }
}
