/*
 * Holds one menu identifier as an inlined compile-time int constant.
 */
package com.oplus.sdp.ids;

public final class MenuIds {
    public static final int menuMain = 2131361815;
}
