/*
 * One drawable identifier, inlined into callers as a compile-time constant.
 */
package com.oplus.sdp.ids;

public final class DrawableIds {
    public static final int logoDrawable = 2131099685;
}
