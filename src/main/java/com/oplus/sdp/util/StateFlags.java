package com.oplus.sdp.util;

/**
 * Flags live in static fields, so they are shared across the process and start false again after a
 * restart.
 */
public final class StateFlags {
    private static boolean sideFlag = false;
    private static boolean getEnabled = false;
    public static final StateFlags INSTANCE = new StateFlags();

    private StateFlags() {}

    public final boolean getEnabled() {
        return getEnabled;
    }

    public final void setEnabled(boolean isRequired) {
        getEnabled = isRequired;
    }

    public final void setSideFlag(boolean flag) {
        sideFlag = flag;
    }
}
