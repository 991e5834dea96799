/*
 * Holds a process-wide guard flag, read through getGuarded, that starts false.
 */
package com.oplus.sdp.util;

public final class GuardFlag {
    private static boolean isGuardEnabled;
    public static final GuardFlag INSTANCE = new GuardFlag();

    private GuardFlag() {}

    public static boolean getGuarded() {
        return isGuardEnabled;
    }

}
