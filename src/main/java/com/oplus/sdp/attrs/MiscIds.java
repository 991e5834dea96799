/*
 * Holds a single int constant named by the Misc_ prefix, with a literal value.
 */
package com.oplus.sdp.attrs;

public final class MiscIds {

    public static final int Misc_0x7f050006 = 2131034118;
}
