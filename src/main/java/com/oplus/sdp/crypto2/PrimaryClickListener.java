/*
 * Forwards button presses to DialogHelper.onPrimaryButton, where -1 calls onAccepted and -2 calls
 * onDeclined; used when state is false and loading is true.
 */
package com.oplus.sdp.crypto2;

import com.oplus.sdp.base.ReporterBase;

public final class PrimaryClickListener implements BaseDialog.ButtonListener {
    public PrimaryClickListener(ReporterBase reporter) {}

    @Override // com.oplus.sdp.crypto2.BaseDialog$ButtonListener
    public final void onClick2(int buttonId) {
        DialogHelper.onPrimaryButton(null, buttonId);
    }
}
