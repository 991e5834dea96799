package com.oplus.sdp.res2;

import com.oplus.owork.R;

/**
 * Theme attribute naming the style that dialog/ResponsiveAlertDialogBuilder reads its settings
 * from.
 */
public final class ResAttrs {
    public static final int DialogStyleAttr = R.attr.couiAlertDialogStyle;

    private ResAttrs() {
    }
}
