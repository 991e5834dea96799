/*
 * Holds a single int constant named by the String_ prefix, with a literal value.
 */
package com.oplus.sdp.attrs;

public final class StringIds {

    public static final int String_0x7f100001 = 2131755009;
}
