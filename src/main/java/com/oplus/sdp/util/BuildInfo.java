/*
 * Static wrappers over Build.VERSION.SDK_INT and the OplusBuild version fields give version checks
 * one place to go through. The SDK thresholds used are 31 and 33.
 */
package com.oplus.sdp.util;

import android.os.Build;

import com.oplus.os.OplusBuild;

public final class BuildInfo {
    public static final BuildInfo INSTANCE = new BuildInfo();

    private BuildInfo() {}

    /**
     * Returns true on every device.
     */
    public static final boolean isAlwaysSupported() {
        return true;
    }

    public static final boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static final boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * The check includes 31, so at SDK 31 both this and isAndroid12OrLater are true.
     */
    public static final boolean isUpToAndroid12() {
        return Build.VERSION.SDK_INT <= 31;
    }

    public static final int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static final int getOplusSdkVersion() {
        return OplusBuild.VERSION.SDK_VERSION;
    }

    public static final int getOplusSdkSubVersion() {
        return OplusBuild.VERSION.SDK_SUB_VERSION;
    }

    public static final int getValbeRenVersion() {
        return OplusBuild.getOplusOSVERSION();
    }
}
