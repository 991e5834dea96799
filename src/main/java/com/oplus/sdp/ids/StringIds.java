/*
 * Three string identifiers, stored as constants that get copied into each use site.
 */
package com.oplus.sdp.ids;

public final class StringIds {
    public static final int titleString = 2131886128;
    public static final int subtitleString = 2131886213;
    public static final int hintString = 2131886221;
}
