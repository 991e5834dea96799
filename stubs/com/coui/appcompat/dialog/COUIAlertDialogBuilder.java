// Stand-in for the vendor UI kit's alert dialog builder: an AppCompat AlertDialog.Builder that
// keeps the dialog it created; r0 lays that dialog out again once it is shown.
package com.coui.appcompat.dialog;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    private AlertDialog dialog;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    /** After show(): measures and lays out the shown dialog again with its current views. */
    public void r0() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().requestLayout();
        }
    }
}
