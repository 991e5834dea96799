/*
 * Runs a two-pass password setup: the user types a password, it is checked, then typed again to
 * confirm before it is saved. onPasswordSubmit is the entry point and branches on the input stage
 * inherited from PasswordBaseFragment. In Introduction it validates the format and calls
 * handleNewPassword; in NeedToConfirm it calls checkConfirmPassword. handleNewPassword may first
 * show a repeated-character warning dialog, whose accept button leads to showConfirmStage. The
 * first entry is held through setInputPassword between the passes, and a mismatch drops it and
 * sends the flow back to Introduction.
 */
package com.oplus.owork.ui.confidential;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.oplus.owork.R;
import com.oplus.sdp.base3.ActivityUtils;
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.RepeatCharChecker;
import com.oplus.sdp.util.SettingsUtils;
import com.oplus.sdp.util.StatsReporter;
import com.oplus.sdp.util.ViewAnimator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 密码设置页面
 */
public class FirstConnectPasswordFragment extends PasswordBaseFragment {

    public static final PasswordFragmentCompanion companion = new PasswordFragmentCompanion(null);
    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing when the fragment goes
     * away.
     */
    private AlertDialog dialog;
    /**
     * Overwritten with the length of each new entry in handleNewPassword, so the default of 4 only
     * holds until the first submit.
     */
    private int passwordLength = 4;

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void promptPasswordDialog(String password) {
        showPasswordDialog(password);
    }

    private void showPasswordDialog(String password) {
        // Returns without building a dialog when the host activity is not alive or the fragment is
        // detached, because the builder needs a live activity.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        dialog = new ResponsiveAlertDialogBuilder(activity)
                .setTitleRes(R.string.password_dialog_message)
                .setOnCancelListener(dialog -> {
                    AppCompatEditText passwordEditText = getPasswordEditText();
                    if (passwordEditText != null) {
                        Editable editable = passwordEditText.getText();
                        if (editable != null) {
                            editable.clear();
                        }
                    }
                })
                .setNegativeButton(R.string.password_dialog_new, (dialog, which) -> {
                    AppCompatEditText passwordEditText = getPasswordEditText();
                    if (passwordEditText != null) {
                        Editable editable = passwordEditText.getText();
                        if (editable != null) {
                            editable.clear();
                        }
                    }
                })
                .setPositiveButton(R.string.password_dialog_use, (dialog, which) -> {
                    showConfirmStage(password);
                })
                .create();
        dialog.show();
        SettingsUtils.configureDialogButtons(dialog);
        // Set after showing so that back presses and outside taps do not close it, and the choice
        // must come from a button.
        dialog.setCancelable(false);
    }

    private void showConfirmStage(String password) {
        Logger2.INSTANCE.debug("FirstConnectPasswordFragment", "toVerifyView -- mUiStage = " + getInputStage());
        // Stores the first entry before the field is emptied, so that checkConfirmPassword can
        // compare the second entry against it.
        setInputPassword(password);
        TextView editText = getPasswordEditText();
        if (editText != null) {
            editText.setText("");
        }
        setInputStage(InputStage.NeedToConfirm);
        switchHeaderAnimation();
        // Passing true as the first flag slides the input layouts forward; checkConfirmPassword
        // makes the same pair of calls with false to slide them back.
        ViewAnimator.slideViews(getContentHeight(), true, false, true, getPwdInputLayoutAnimation());
        ViewAnimator.slideViews(getContentHeight(), true, true, false, getPwdInputLayout());
    }

    @Override
    protected void onVerifySuccess() {
        // Reports the password-setting event tagged "first" for this first-connection flow.
        StatsReporter.reportPasswordSetting(getActivity(), "first");
    }

    /**
     * Sends a first entry that passed format validation either straight to confirmation or through
     * the repeated-character warning.
     */
    protected final void handleNewPassword(String password) {
        Intrinsics.checkNotNullParameter(password, "password");
        passwordLength = password.length();
        // Only lengths 2 to 8 are checked for repeated runs. For example, a 10-character or
        // 1-character entry goes straight to showConfirmStage, while a 6-character entry is passed
        // with its length to RepeatCharChecker.
        if (passwordLength <= 1 || passwordLength >= 9) {
            showConfirmStage(password);
        } else {
            if (RepeatCharChecker.hasRepeatedRun(password, passwordLength)) {
                promptPasswordDialog(password);
            } else {
                showConfirmStage(password);
            }
        }
    }

    protected final void checkConfirmPassword(String pwd) {
        Intrinsics.checkNotNullParameter(pwd, "pwd");
        if (Intrinsics.areEqual(pwd, getInputPassword())) {
            SettingsUtils.hideSoftKeyboard(getActivity());
            // Hides the keyboard before handing the confirmed password to startSaveAndFinish.
            startSaveAndFinish(pwd, false);
        } else {
            // On a mismatch the stored first entry is dropped and the field cleared, so the user
            // must type both passes again.
            setInputPassword(null);
            AppCompatEditText passwordEditText = getPasswordEditText();
            if (passwordEditText != null) {
                Editable editable = passwordEditText.getText();
                if (editable != null) {
                    editable.clear();
                }
            }
            setInputStage(InputStage.Introduction);
            getInputStage().setMShowFailMsg(true);
            // Falls back to an empty message when there is no activity to read the string resource
            // from.
            String string = "";
            if (getActivity() != null) {
                Context context = getActivity();
                String string2 = context == null ? null : context.getString(R.string.oplus_password_confirm_wrong);
                if (string2 != null) {
                    string = string2;
                }
            }
            getInputStage().setMFailMessage(string);
            showError(getInputStage().getMFailMessage());
            if (getContext() != null) {
                switchHeaderAnimation();
            }
            ViewAnimator.slideViews(getContentHeight(), false, false, true, getPwdInputLayoutAnimation());
            ViewAnimator.slideViews(getContentHeight(), false, true, false, getPwdInputLayout());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each new fragment starts at the first-entry stage.
        setInputStage(InputStage.Introduction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so that it does not outlive the fragment.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleInputFocus(true);
    }

    public static final class PasswordFragmentCompanion {

        private PasswordFragmentCompanion() {
        }

        public PasswordFragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onPasswordSubmit() {
        AppCompatEditText passwordEditText = getPasswordEditText();
        // Reads the field as a string; empty input ends the submit without changing the stage.
        String s = String.valueOf(passwordEditText == null ? null : passwordEditText.getText());
        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (getInputStage() == InputStage.Introduction) {
            // A non-null result is the error text; it is shown, and the stage stays at
            // Introduction so the user can retype.
            String errorMessage = validatePasswordFormat(s);
            if (errorMessage != null) {
                setInputPassword(null);
                getInputStage().setMShowFailMsg(true);
                getInputStage().setMFailMessage(errorMessage);
                showError(errorMessage);
            } else {
                handleNewPassword(s);
            }
        } else if (getInputStage() == InputStage.NeedToConfirm) {
            // Submits in any other stage are ignored.
            checkConfirmPassword(s);
        }
    }
}
