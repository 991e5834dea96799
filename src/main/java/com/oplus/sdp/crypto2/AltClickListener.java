/*
 * Forwards each button press to DialogHelper.onThirdButton, where -1 calls onConfirmed and -2
 * calls onCancelled.
 */
package com.oplus.sdp.crypto2;

import com.oplus.sdp.base.ReporterBase;

public final class AltClickListener implements BaseDialog.ButtonListener {
    @Override // com.oplus.sdp.crypto2.BaseDialog$ButtonListener
    public final void onClick2(int buttonId) {
        DialogHelper.onThirdButton(null, buttonId);
    }

    public AltClickListener(ReporterBase reporter) {}
}
