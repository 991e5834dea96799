/*
 * Holds process-wide static boolean flags that start false; isEnabled reads the enabled flag and
 * setEnabled sets it.
 */
package com.oplus.sdp.util;

public final class StateFlags {
    private static boolean sideFlag = false;
    private static boolean getEnabled = false;
    public static final StateFlags INSTANCE = new StateFlags();

    private StateFlags() {}

    public static boolean isEnabled() {
        return getEnabled;
    }

    public static void setEnabled(boolean isRequired) {
        getEnabled = isRequired;
    }

    public static void setSideFlag(boolean flag) {
        sideFlag = flag;
    }
}
