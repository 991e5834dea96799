// Stand-in for the UI kit's dialog style attribute: AppCompat's alertDialogStyle.
package com.oplus.sdp.res2;

public final class ResAttrs {
    public static final int DialogStyleAttr = androidx.appcompat.R.attr.alertDialogStyle;

    private ResAttrs() {
    }
}
