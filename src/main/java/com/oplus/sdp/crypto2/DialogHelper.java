/*
 * Fills a BaseDialog's texts, hint, cancelability and buttons, and routes its presses and cancels
 * to one static DialogActions callback shared by every dialog. setupDialogButtons picks one of
 * four label and listener combinations from the state and loading flags. Each listener calls a
 * public on method here, which maps the button code, -1 positive or -2 negative, to a
 * DialogActions method. setCallback must be called before any button press.
 */
package com.oplus.sdp.crypto2;

import android.content.DialogInterface;

import com.oplus.sdp.base.ReporterBase;

public class DialogHelper {
    private static DialogActions callback;

    /**
     * Handler for PrimaryClickListener: -1 calls onAccepted and -2 calls onDeclined; any other
     * code, such as -3 for neutral, does nothing.
     */
    private static void handleButton(ReporterBase reporter, int button) {
        switch (button) {
            case -1: {
                callback.onAccepted();
                break;
            }
            case -2: {
                callback.onDeclined();
                break;
            }
        }
    }

    private static void handleCancel(ReporterBase reporter, DialogInterface dialog) {
    }

    /**
     * The detail argument is appended to the message view, and the message argument replaces the
     * detail view's text. The hint checks state first: state true gives hint 2 whatever loading
     * is; otherwise loading false gives hint 1, and loading true hides the hint.
     */
    public static void setupDialog(
            BaseDialog dialog,
            String title,
            String detail,
            String message,
            boolean state,
            boolean loading
    ) {
        if (dialog == null) {
            return;
        }

        dialog.appendTitle(title);
        dialog.appendMessage(detail);
        dialog.setDetailText(message);

        if (state) {
            dialog.setHintState(2);
        } else if (!loading) {
            dialog.setHintState(1);
        } else {
            dialog.setHintState(0);
        }
    }

    /**
     * Used when state is false: loading gives message type 9 and PrimaryClickListener, otherwise
     * type 8 and SecondaryClickListener; cancels go to onDialogCancel.
     */
    private static void setupButtons(
            BaseDialog dialog,
            boolean loading,
            ReporterBase reporter
    ) {
        dialog.setCancelListener(new CancelListener(reporter));
        if (loading) {
            dialog.applyMessageType(9);
            dialog.setCallback(new PrimaryClickListener(reporter));
        } else {
            dialog.applyMessageType(8);
            dialog.setCallback(new SecondaryClickListener(reporter));
        }
    }

    /**
     * Used when state is true: loading gives type 7 and ThirdClickListener, which reaches
     * handleAltButton; otherwise type 6 and AltClickListener, which reaches handleThirdButton;
     * cancels go to onAltCancel.
     */
    private static void setupAlternateButtons(
            BaseDialog dialog,
            boolean loading,
            ReporterBase reporter
    ) {
        dialog.setCancelListener(new DismissListener(reporter));
        if (loading) {
            dialog.applyMessageType(7);
            dialog.setCallback(new ThirdClickListener(reporter));
        } else {
            dialog.applyMessageType(6);
            dialog.setCallback(new AltClickListener(reporter));
        }
    }

    public static void setupDialogButtons(
            BaseDialog dialog,
            boolean loading,
            boolean state,
            ReporterBase reporter
    ) {
        if (dialog == null) {
            return;
        }

        // While loading, the back key cannot cancel the dialog, so it does not reach the cancel
        // listener set below.
        if (loading) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        if (state) {
            setupAlternateButtons(dialog, loading, reporter);
        } else {
            setupButtons(dialog, loading, reporter);
        }
    }

    /**
     * Handler for SecondaryClickListener: -1 calls onAccepted, and -2 calls onCancelled instead of
     * onDeclined.
     */
    private static void handleNegativeButton(ReporterBase reporter, int button) {
        switch (button) {
            case -1: {
                callback.onAccepted();
                break;
            }
            case -2: {
                callback.onCancelled();
                break;
            }
        }
    }

    private static void handleNegativeCancel(ReporterBase reporter, DialogInterface dialog) {
    }

    /**
     * Reached from ThirdClickListener: -1 calls onConfirmed and -2 calls onDeclined.
     */
    private static void handleAltButton(ReporterBase reporter, int button) {
        switch (button) {
            case -1: {
                callback.onConfirmed();
                break;
            }
            case -2: {
                callback.onDeclined();
                break;
            }
        }
    }

    /**
     * Reached from AltClickListener: -1 calls onConfirmed and -2 calls onCancelled.
     */
    private static void handleThirdButton(ReporterBase reporter, int button) {
        switch (button) {
            case -1: {
                callback.onConfirmed();
                break;
            }
            case -2: {
                callback.onCancelled();
                break;
            }
        }

    }

    public static void onDialogCancel(ReporterBase reporter, DialogInterface dialog) {
        handleCancel(reporter, dialog);
    }

    public static void onPrimaryButton(ReporterBase reporter, int button) {
        handleButton(reporter, button);
    }
    public static void onSecondaryButton(ReporterBase reporter, int button) {
        handleNegativeButton(reporter, button);
    }
    public static void onAltCancel(ReporterBase reporter, DialogInterface dialog) {
        handleNegativeCancel(reporter, dialog);
    }
    public static void onAltButton(ReporterBase reporter, int button) {
        handleAltButton(reporter, button);
    }
    public static void onThirdButton(ReporterBase reporter, int button) {
        handleThirdButton(reporter, button);
    }
    /**
     * Replaces the single static target for every dialog's button presses.
     */
    public static void setCallback(DialogActions cb) {
        callback = cb;
    }
}
