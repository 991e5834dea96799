// Stand-in for the UI kit's alert-dialog styles: the AppCompat alert-dialog style, its window
// animation and its theme overlay.
package com.oplus.sdp.attrs;

public final class StyleRes {
    /** Default style of the dialog's own attributes. */
    public static final int DefStyleRes = androidx.appcompat.R.style.AlertDialog_AppCompat;
    /** Window animation used when the style gives none. */
    public static final int DefStyleFallback = androidx.appcompat.R.style.Animation_AppCompat_Dialog;
    /** Theme of a dialog built without one. */
    public static final int DefaultDialogStyle = androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert;

    private StyleRes() {
    }
}
