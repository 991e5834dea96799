/*
 * Holds one layout resource id as a static final int constant.
 */
package com.oplus.sdp.res;

public final class LayoutIds {
    public static final int layout = 2131493169;
}
