package com.oplus.sdp.version;

import android.content.Context;

import com.oplus.sdp.util.BuildInfo;

/**
 * Process-wide OS version info, read once at process start (TingleProvider) and then served from
 * memory.
 */
public final class Version {
    private static volatile boolean initialized;
    private static volatile int osSdkVersion;

    private Version() {
    }

    /**
     * Reads the vendor OS SDK level; 0 when the process does not run on the vendor OS.
     */
    public static void initialize(Context context) {
        int version;
        try {
            version = BuildInfo.getOplusSdkVersion();
        } catch (Throwable t) {
            version = 0;
        }
        osSdkVersion = version;
        initialized = true;
    }

    /**
     * The vendor OS SDK level, 0 off the vendor OS. Initializes first if no one has yet.
     */
    public static int getOsSdkVersion() {
        if (!initialized) {
            initialize(null);
        }
        return osSdkVersion;
    }
}
