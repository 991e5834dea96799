// Stand-in for the vendor OS build info. The app does not run on the vendor OS here, so there is
// no vendor OS version: 0, and no release name (null).
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static final class VERSION {
        /** Vendor OS release name; null off the vendor OS. */
        public static final String RELEASE = null;
        /** Vendor OS SDK level; 0 off the vendor OS. */
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;

        private VERSION() {
        }
    }
}
