/*
 * Holds two int constants named by the Plural_ prefix, with literal values.
 */
package com.oplus.sdp.attrs;

public final class PluralIds {

    public static final int Plural_0x7f110003 = 2131820547;
    public static final int Plural_0x7f110004 = 2131820548;
}
