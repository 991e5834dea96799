// Stand-in for the vendor UI kit's snack bar: a Material Snackbar. w makes it (text, duration in
// ms), x adds an action, y shows it.
package com.coui.appcompat.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class COUISnackBar {
    private final Snackbar snackbar;

    private COUISnackBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static COUISnackBar w(View parent, String text, int durationMs) {
        return new COUISnackBar(Snackbar.make(parent, text, durationMs));
    }

    public void x(String actionText, View.OnClickListener listener) {
        snackbar.setAction(actionText, listener);
    }

    public void y() {
        snackbar.show();
    }
}
