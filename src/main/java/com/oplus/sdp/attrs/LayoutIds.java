/*
 * Holds three int constants named by the Layout_ prefix, with literal values.
 */
package com.oplus.sdp.attrs;

public final class LayoutIds {

    public static final int Layout_0x7f030003 = 2130903043;
    public static final int Layout_0x7f030008 = 2130903048;
    public static final int Layout_0x7f03000a = 2130903050;
}
