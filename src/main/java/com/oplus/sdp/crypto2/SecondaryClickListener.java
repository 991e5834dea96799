/*
 * Forwards button presses to DialogHelper.onSecondaryButton, where -1 calls onAccepted and -2
 * calls onCancelled; used when state and loading are both false.
 */
package com.oplus.sdp.crypto2;

import com.oplus.sdp.base.ReporterBase;

public final class SecondaryClickListener implements BaseDialog.ButtonListener {
    public SecondaryClickListener(ReporterBase reporter) {}

    @Override // com.oplus.sdp.crypto2.BaseDialog$ButtonListener
    public final void onClick2(int buttonId) {
        DialogHelper.onSecondaryButton(null, buttonId);
    }
}
