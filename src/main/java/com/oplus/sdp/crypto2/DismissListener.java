/*
 * Forwards a cancel of the dialog to DialogHelper.onAltCancel; DialogHelper installs it for the
 * alternate setup, when state is true.
 */
package com.oplus.sdp.crypto2;

import android.content.DialogInterface;

import com.oplus.sdp.base.ReporterBase;

public final class DismissListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogHelper.onAltCancel(null, dialog);
    }

    public DismissListener(ReporterBase reporter) {}
}
