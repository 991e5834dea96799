/*
 * Holds three int constants named by the Id_ prefix, with literal values.
 */
package com.oplus.sdp.attrs;

public final class IdResources {

    public static final int Id_0x7f0a0012 = 2131361810;
    public static final int Id_0x7f0a001b = 2131361819;
    public static final int Id_0x7f0a0067 = 2131361895;
}
