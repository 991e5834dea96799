/*
 * Forwards a cancel of the dialog to DialogHelper.onDialogCancel; DialogHelper installs it when
 * state is false.
 */
package com.oplus.sdp.crypto2;

import android.content.DialogInterface;

import com.oplus.sdp.base.ReporterBase;

public final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogHelper.onDialogCancel(null, dialog);
    }

    public CancelListener(ReporterBase reporter) {}
}
