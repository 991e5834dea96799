/*
 * Flags a tap that comes within 500 ms of the previous one.
 */
package com.oplus.sdp.util;

public final class ClickDebouncer {
    private static long lastClickTime;
    public static final ClickDebouncer INSTANCE = new ClickDebouncer();

    private ClickDebouncer() {}

    public static final boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDouble = currentTime - lastClickTime <= 500L;
        // Updated on every call, so taps at 1000 and 1400 ms make the second call return true.
        lastClickTime = currentTime;
        return isDouble;
    }

}
