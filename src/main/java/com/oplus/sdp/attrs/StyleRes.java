package com.oplus.sdp.attrs;

import com.oplus.owork.R;

/**
 * Styles of dialog/ResponsiveAlertDialogBuilder: the default dialog theme, the style that holds the
 * builder's attribute defaults, and the window animation used when nothing else is set.
 */
public final class StyleRes {
    public static final int DefaultDialogStyle = R.style.COUIAlertDialog_Center;
    public static final int DefStyleRes = R.style.ResponsiveAlertDialog;
    public static final int DefStyleFallback = android.R.style.Animation_Dialog;

    private StyleRes() {
    }
}
