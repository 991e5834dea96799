/*
 * Listener for the statement dialog. Handler a, which logs an exit-button click, reports exit and,
 * on screens that are not small, closes the dialog and marks the controller dismissed. Handler b
 * records privacy agreement and then calls onAgree.
 */
package com.oplus.sdp.guide;

import androidx.fragment.app.FragmentActivity;

import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.ScreenUtils;

public final class StatementDialogListener implements com.coui.appcompat.statement.a.e {
    final FragmentActivity activity;
    final StatementCallback callback;
    final StatementDialogController controller;
    final StatementDialog dialog;

    StatementDialogListener(StatementCallback statementCallback, FragmentActivity fragmentActivity, StatementDialogController statementDialogController, StatementDialog statementDialog) {
        this.callback = statementCallback;
        this.activity = fragmentActivity;
        this.controller = statementDialogController;
        this.dialog = statementDialog;
    }

    @Override
    public void a() {
        boolean isSmallScreen = ScreenUtils.isSmallScreen(this.activity);
        Logger2.INSTANCE.debug("StatementDialog", "StatementDialog onExitButtonClick isSmall = " + isSmallScreen);
        // Dismissed is marked before the dialog is closed, so the controller's own dismiss will
        // skip it. On a small screen the dialog is left open.
        if (!isSmallScreen) {
            StatementDialogController.setDismissed(this.controller, true);
            this.dialog.dismiss();
        }
        StatementCallback statementCallback = this.callback;
        if (statementCallback != null) {
            statementCallback.onExit();
        }
    }

    @Override
    public void b() {
        // Agreement is stored before the callback runs; this handler does not close the dialog
        // itself.
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        StatementCallback statementCallback = this.callback;
        if (statementCallback != null) {
            statementCallback.onAgree();
        }
    }
}
