/*
 * Forwards button presses to DialogHelper.onAltButton, where -1 calls onConfirmed and -2 calls
 * onDeclined; used when state and loading are both true.
 */
package com.oplus.sdp.crypto2;

import com.oplus.sdp.base.ReporterBase;

public final class ThirdClickListener implements BaseDialog.ButtonListener {
    @Override // com.oplus.sdp.crypto2.BaseDialog$ButtonListener
    public final void onClick2(int buttonId) {
        DialogHelper.onAltButton(null, buttonId);
    }

    public ThirdClickListener(ReporterBase reporter) {}
}
