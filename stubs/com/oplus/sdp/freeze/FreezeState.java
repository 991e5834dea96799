// Stand-in for the vendor OS compat library's app freeze states.
package com.oplus.sdp.freeze;

public enum FreezeState {
    NOT_FROZEN,
    FROZEN
}
