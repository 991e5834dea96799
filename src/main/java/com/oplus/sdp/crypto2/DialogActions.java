/*
 * Outcomes that DialogHelper reports after mapping a dialog button code to a result.
 */
package com.oplus.sdp.crypto2;

public interface DialogActions {
    public void onAccepted();

    public void onDeclined();

    public void onCancelled();

    public void onConfirmed();
}
