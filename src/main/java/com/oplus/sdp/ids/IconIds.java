/*
 * Two icon identifiers held as compile-time constants; callers embed their values.
 */
package com.oplus.sdp.ids;

public final class IconIds {
    public static final int iconStart = 2131231509;
    public static final int iconEnd = 2131231577;
}
