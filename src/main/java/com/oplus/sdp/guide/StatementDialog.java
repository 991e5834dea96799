/*
 * Statement dialog whose back press reports exit to its callback. On screens that are not small,
 * it also marks the controller dismissed and runs the normal back handling.
 */
package com.oplus.sdp.guide;

import androidx.fragment.app.FragmentActivity;

import com.oplus.sdp.userguide.UserGuideStatementDialog;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.ScreenUtils;

public final class StatementDialog extends UserGuideStatementDialog {
    final FragmentActivity activity;
    final StatementCallback callback;
    final StatementDialogController controller;

    StatementDialog(FragmentActivity fragmentActivity, StatementCallback statementCallback, StatementDialogController statementDialogController) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        this.callback = statementCallback;
        this.controller = statementDialogController;
    }

    @Override
    public void onBackPressed() {
        boolean isSmallScreen = ScreenUtils.isSmallScreen(this.activity);
        Logger2.INSTANCE.debug("StatementDialog", "StatementDialog onBackPressed isSmall = " + isSmallScreen);
        StatementCallback statementCallback = this.callback;
        if (statementCallback != null) {
            statementCallback.onExit();
        }
        // On a small screen super.onBackPressed is skipped, so exit is reported without the
        // default back handling. Marking the controller dismissed first makes its later dismiss
        // call do nothing.
        if (!isSmallScreen) {
            StatementDialogController.setDismissed(this.controller, true);
            super.onBackPressed();
        }
    }
}
