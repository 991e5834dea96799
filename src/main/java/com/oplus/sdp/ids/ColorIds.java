/*
 * Color identifiers as compile-time int constants, inlined into callers when compiled.
 */
package com.oplus.sdp.ids;

public final class ColorIds {
    public static final int primaryColor = 2131034121;
    public static final int accentColor = 2131034127;
}
