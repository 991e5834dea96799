/*
 * Owns one privacy statement dialog per controller: show builds it once and displays it unless it
 * is already showing, dismiss closes it, and isShowing reports its state. show does nothing for a
 * detached fragment or a dead activity. If the statement was already agreed, show calls onAgree
 * straight away. The dialog and its listener set the dismissed flag when they close the dialog
 * themselves, and after that dismiss leaves it alone.
 */
package com.oplus.sdp.guide;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.coui.appcompat.panel.a;
import com.oplus.sdp.base3.ActivityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;

public final class StatementDialogController {
    public static final Companion companion = new Companion(null);
    private a dialog;
    /**
     * Set through setDismissed when the dialog closed itself by back or by the exit handler; while
     * it is true, dismiss does nothing.
     */
    private boolean dismissed;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final void setDismissed(StatementDialogController controller, boolean dismissed) {
        controller.dismissed = dismissed;
    }

    public final void dismiss() {
        Logger2.INSTANCE.debug("StatementDialog", "dismiss show:" + isShowing() + " isDismiss:" + this.dismissed);
        if (!this.dismissed) {
            a currentDialog = this.dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

    public final boolean isShowing() {
        Boolean showing;
        Dialog currentDialog = this.dialog;
        // A dialog that has not been built yet counts as not showing.
        if (currentDialog == null) {
            return false;
        }
        if (currentDialog != null) {
            showing = Boolean.valueOf(currentDialog.isShowing());
        } else {
            showing = null;
        }
        Intrinsics.checkNotNull(showing);
        return showing.booleanValue();
    }

    public final void show(Fragment fragment, StatementCallback statementCallback) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.isDetached() || !ActivityUtils.isActivityAlive(fragment.getActivity())) {
            Logger2.INSTANCE.debug("StatementDialog", "show -> fragment is detached or activity is dead");
        } else if (PrivacyStateChecker.INSTANCE.isStatementAgreed()) {
            Logger2.INSTANCE.debug("StatementDialog", "show -> has agree private");
            if (statementCallback != null) {
                statementCallback.onAgree();
            }
        } else {
            // The dialog and its listener are created only once per controller, so the callback
            // passed to the first show stays bound for later shows.
            if (this.dialog == null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                StatementDialog statementDialog = new StatementDialog(activity, statementCallback, this);
                // Taps outside the dialog do not close it.
                statementDialog.setCanceledOnTouchOutside(false);
                statementDialog.s().setDraggable(false);
                statementDialog.n4(new StatementDialogListener(statementCallback, activity, this, statementDialog));
                this.dialog = statementDialog;
            }
            Dialog currentDialog = this.dialog;
            boolean skipShow = true;
            // skipShow stays true when there is no dialog or it is already visible, so show is
            // called only on a built dialog that is hidden.
            if (!(currentDialog == null || currentDialog.isShowing())) {
                skipShow = false;
            }
            if (!skipShow) {
                Dialog shownDialog = this.dialog;
                if (shownDialog != null) {
                    shownDialog.show();
                }
            }
        }
    }
}
