package com.oplus.sdp.versioncheck;

import android.os.Build;

import com.oplus.sdp.version.Version;

/**
 * Which system-property read paths this OS offers.
 */
public final class OsVersionChecker {
    private OsVersionChecker() {
    }

    public static boolean isAtLeastL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The vendor OS ships OplusSystemProperties; other ROMs do not.
     */
    public static boolean supportsOplusSystemProperties() {
        return Version.getOsSdkVersion() > 0;
    }

    /**
     * The vendor OS routes calls through Epona from R on.
     */
    public static boolean supportsEponaRoute() {
        return Version.getOsSdkVersion() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
