/*
 * Holds two fixed int constants as public static fields, with no logic.
 */
package com.oplus.sdp.resid;

public final class ColorIds {

    public static final int titleResId = 2131951965;

    public static final int summaryResId = 2131952523;
}
