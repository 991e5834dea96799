/*
 * ViewModel that guards two one-time steps of the guide: the notification permission request and
 * the privacy statement dialog. Each step keeps a counter, and once it is above zero later calls
 * skip the work. On the statement path, a skipped call marks privacy as agreed and calls onAgree
 * directly. The dialog controller is created lazily on first show and is dismissed and dropped in
 * dismissStatementDialog, which onCleared also calls, so no dialog outlives the ViewModel.
 */
package com.oplus.sdp.guide;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.oplus.owork.ui.main.guide.GuideActivity;
import com.oplus.sdp.base3.ActivityUtils;
import com.oplus.sdp.base3.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;

public final class GuideViewModel extends ViewModel {
    public static final Companion companion = new Companion(null);
    private int notifyRequestCount;
    private StatementDialogController statementController;
    private int statementShowCount;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static setter that the anonymous callback in showStatementDialog uses to record that the
     * dialog was answered.
     */
    public static final void setStatementShowCount(GuideViewModel viewModel, int count) {
        viewModel.statementShowCount = count;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        dismissStatementDialog();
    }

    public final void dismissStatementDialog() {
        StatementDialogController statementDialogController = this.statementController;
        if (statementDialogController != null) {
            statementDialogController.dismiss();
        }
        // Clearing the reference makes the next showStatementDialog build a new controller.
        this.statementController = null;
    }

    public final void requestNotifyPermission(Activity activity) {
        Logger2 logger2 = Logger2.INSTANCE;
        logger2.debug("GuideViewModel", "requestNotifyPermission count:" + this.notifyRequestCount + " context:" + activity);
        // Only the first accepted call goes through. The count is set only after the activity
        // checks pass, so a call with a non-guide or dead activity does not use up the request.
        if (this.notifyRequestCount > 0) {
            logger2.debug("GuideViewModel", "requestNotifyPermission hasRequest");
            return;
        }
        Object obj = null;
        if (activity instanceof GuideActivity) {
            obj = activity;
        }
        BaseActivity guideActivity = (GuideActivity) obj;
        if (guideActivity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(guideActivity)) {
            return;
        }
        this.notifyRequestCount = 1;
        guideActivity.requestNotificationPermission();
    }

    public final void showStatementDialog(GuideFragment guideFragment, final StatementCallback statementCallback) {
        Intrinsics.checkNotNullParameter(guideFragment, "fragment");
        Intrinsics.checkNotNullParameter(statementCallback, "listener");
        Logger2.INSTANCE.debug("GuideViewModel", "showStatementDialog showCount:" + this.statementShowCount);
        // Once the dialog has been answered, by either exit or agree, later calls treat the user
        // as agreed and show nothing.
        if (this.statementShowCount > 0) {
            PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
            statementCallback.onAgree();
            return;
        }
        if (this.statementController == null) {
            this.statementController = new StatementDialogController();
        }
        StatementDialogController statementDialogController = this.statementController;
        // Nothing is shown when the controller's dialog is already on screen, so repeated calls do
        // not stack dialogs.
        if (!(statementDialogController == null || statementDialogController.isShowing())) {
            StatementDialogController statementDialogController2 = this.statementController;
            if (statementDialogController2 != null) {
                // The wrapper records the answer before forwarding it to the caller's callback.
                statementDialogController2.show(guideFragment, new StatementCallback() {
                    @Override
                    public void onExit() {
                        GuideViewModel.setStatementShowCount(GuideViewModel.this, 1);
                        statementCallback.onExit();
                    }

                    @Override
                    public void onAgree() {
                        GuideViewModel.setStatementShowCount(GuideViewModel.this, 1);
                        statementCallback.onAgree();
                    }
                });
            }
        }
    }
}
