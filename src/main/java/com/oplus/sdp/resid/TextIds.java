/*
 * Holds one fixed int constant as a public static field.
 */
package com.oplus.sdp.resid;

public final class TextIds {

    public static final int resId = 2131886646;
}
