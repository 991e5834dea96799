/*
 * Holds two fixed int constants as public static fields, with no logic.
 */
package com.oplus.sdp.resid;

public final class ViewIds {

    public static final int primaryResId = 2131296531;

    public static final int secondaryResId = 2131296882;
}
