/*
 * Screen step that asks for the current connect password before turning it off. A correct entry
 * resets retryCount and calls startSaveAndFinish with an empty password and false. The
 * forget-password link calls startSaveAndFinish with true instead, after lock-screen verification
 * when a lock-screen password is set. Wrong entries follow the same retry and lockout scheme as
 * the change screen: getRetryDelay maps retryCount to a delay, and a positive delay starts a
 * CloseLockoutTimer that counts down under InputPasswordFive and returns to CloseConfirm. onPause
 * and onResume save and restore the count and the deadline.
 */
package com.oplus.owork.ui.confidential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatEditText;

import com.oplus.owork.R;
import com.oplus.owork.util.PreferencesUtils;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.oplus.sdp.helper2.ScreenLockHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.SettingsUtils;
import com.oplus.sdp.widget.TextStyleHelper;

public final class ClosePasswordFragment extends PasswordBaseFragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "ClosePasswordFragment";
    /**
     * Whole seconds left in the lockout, written by CloseLockoutTimer and shown in the header.
     */
    private int failedAttempts;
    private TextView forgetPwdView;
    private final ScreenLockHelper keyguardHelper = new ScreenLockHelper();
    /**
     * True from the first tick of a lockout until it ends; onResume clears it when no lockout is
     * restored.
     */
    private boolean lockedOut;
    private CountDownTimer lockoutTimer;
    /**
     * Lockout end on the SystemClock.elapsedRealtime clock, in milliseconds.
     */
    private long lockoutDeadline;
    /**
     * Wrong entries so far; loaded from the "retry_time" preference, saved in onPause, reset to 0
     * on a correct entry.
     */
    private int retryCount;
    private final ActivityResultLauncher<Intent> verifyLauncher;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClosePasswordFragment() {
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new StartActivityForResult(),
                result -> verifyLauncher$lambda$1(this, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul…)\n            }\n        }");
        // Registered in the constructor because activity result launchers have to be registered
        // before the fragment is created.
        this.verifyLauncher = registerForActivityResult;
    }

    /**
     * These static accessors let CloseLockoutTimer reach this fragment's private members.
     */
    public static final void access$updateLockoutMessage(ClosePasswordFragment fragment) {
        fragment.updateLockoutMessage();
    }

    public static final void access$setLockedOut$p(ClosePasswordFragment fragment, boolean lockedOut) {
        fragment.lockedOut = lockedOut;
    }

    public static final void access$setFailedAttempts$p(ClosePasswordFragment fragment, int failedAttempts) {
        fragment.failedAttempts = failedAttempts;
    }

    private final void initView(View view) {
        this.forgetPwdView = (TextView) view.findViewById(R.id.forget_pwd);
        TextStyleHelper.apply(this.forgetPwdView);
        View view2 = this.forgetPwdView;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
        View view3 = this.forgetPwdView;
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ClosePasswordFragment.initView$lambda$0(ClosePasswordFragment.this, view);
                }
            });
        }
    }

    private static final void initView$lambda$0(ClosePasswordFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(v, "v");
        this$0.hideSoftInput(context, v);
        if (SettingsUtils.hasLockScreenPassword()) {
            this$0.keyguardHelper.verifyKeyguardPassword(this$0.verifyLauncher);
        } else {
            // Without a lock-screen password, the link closes the flow at once, with the same
            // arguments as after keyguard verification.
            this$0.startSaveAndFinish("", true);
        }
    }

    private final void onWrongPassword(long mills) {
        Logger2.INSTANCE.debug(TAG, "onPasswordError timeoutMs =" + mills);
        // A positive delay clears the field and starts the countdown; 0 or less only shows the
        // invalid-password error.
        if (mills > 0) {
            this.lockoutDeadline = SystemClock.elapsedRealtime() + mills;
            AppCompatEditText passwordEditText$OWork_oppoIntlRelease = getPasswordEditText();
            Editable text = passwordEditText$OWork_oppoIntlRelease != null ? passwordEditText$OWork_oppoIntlRelease.getText() : null;
            if (text != null) {
                text.clear();
            }
            startLockoutTimer(this.lockoutDeadline);
            return;
        }
        TextView passwordEditText$OWork_oppoIntlRelease2 = getPasswordEditText();
        if (passwordEditText$OWork_oppoIntlRelease2 != null) {
            passwordEditText$OWork_oppoIntlRelease2.setText("");
        }
        PasswordBaseFragment.InputStage inputStage = getInputStage();
        inputStage.setMShowFailMsg(true);
        PasswordBaseFragment.InputStage inputStage2 = getInputStage();
        Context context = getActivity();
        String str;
        if (context != null) {
            str = context.getString(R.string.lockpassword_invalid_password);
        } else {
            str = null;
        }
        // Falls back to an empty message when the fragment is detached.
        if (str == null) {
            str = "";
        }
        inputStage2.setMFailMessage(str);
        showError(getInputStage().getMFailMessage());
    }

    private final void startLockoutTimer(long timeoutDeadline) {
        // Example: a deadline of 130000 read at elapsedRealtime 125000 runs a 5000 ms timer; a
        // result of 0 or less logs a warning and starts none.
        long millis = timeoutDeadline - SystemClock.elapsedRealtime();
        Logger2.INSTANCE.debug(TAG, "handlerAttemptLockout " + millis);
        if (millis > 0) {
            this.lockoutTimer = new CloseLockoutTimer(millis, this);
            CountDownTimer mLockoutTimer = this.lockoutTimer;
            if (mLockoutTimer != null) {
                mLockoutTimer.start();
                return;
            }
            return;
        }
        Logger2.INSTANCE.warn(TAG, "handleAttemptLockout invalid mills " + millis);
    }

    private final void updateLockoutMessage() {
        String str;
        // CloseConfirm re-enables input and resets the header; InputPasswordFive disables input
        // and shows the countdown seconds when they are above 0.
        if (getInputStage() == PasswordBaseFragment.InputStage.CloseConfirm) {
            toggleInputFocus(true);
            TextView headerTextView$OWork_oppoIntlRelease = getHeaderTextView();
            if (headerTextView$OWork_oppoIntlRelease != null) {
                headerTextView$OWork_oppoIntlRelease.setText(R.string.input_old_password);
            }
        } else if (getInputStage() == PasswordBaseFragment.InputStage.InputPasswordFive) {
            toggleInputFocus(false);
            if (this.failedAttempts > 0) {
                TextView headerTextView$OWork_oppoIntlRelease2 = getHeaderTextView();
                if (headerTextView$OWork_oppoIntlRelease2 != null) {
                    Context activity = getActivity();
                    if (activity != null) {
                        str = activity.getString(R.string.failed_attempts_five_times_countdown, Integer.valueOf(this.failedAttempts));
                    } else {
                        str = null;
                    }
                    headerTextView$OWork_oppoIntlRelease2.setText(str);
                }
            }
        }
    }

    private static final void verifyLauncher$lambda$1(ClosePasswordFragment this$0, ActivityResult newResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Logger2.INSTANCE.debug(TAG, "request verify keyguard password result = " + newResult);
        // Only result code -1 turns the password off; any other result leaves the screen
        // unchanged.
        if (newResult.getResultCode() == -1) {
            this$0.startSaveAndFinish("", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow always starts by asking for the current password.
        setInputStage(PasswordBaseFragment.InputStage.CloseConfirm);
        this.retryCount = PreferencesUtils.getInt("retry_time", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The link is wired as soon as the parent has inflated the view.
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        CountDownTimer countDownTimer = this.lockoutTimer;
        if (countDownTimer != null) {
            // The timer is stopped while paused; the saved deadline lets onResume restart it.
            countDownTimer.cancel();
        }
        SettingsUtils.saveRetryState(this.retryCount, this.lockoutDeadline);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An earlier failure with a pending deadline restores the lockout from saved state; an
        // expired deadline unlocks the input.
        long retryRemainingTime = SettingsUtils.getRetryRemainingTime();
        // Example: retryCount 2 with a saved value of 130000 at elapsedRealtime 100000 restarts a
        // 30-second lockout; the same value read at 140000 falls through and unlocks.
        if (((long) this.retryCount) > 0 && retryRemainingTime > SystemClock.elapsedRealtime()) {
            this.lockoutDeadline = retryRemainingTime;
            Logger2.INSTANCE.debug(TAG, "onResume deadline = " + retryRemainingTime);
            startLockoutTimer(this.lockoutDeadline);
        } else if (this.lockedOut) {
            this.lockedOut = false;
            setInputStage(PasswordBaseFragment.InputStage.CloseConfirm);
            updateLockoutMessage();
        } else {
            toggleInputFocus(true);
        }
    }

    @Override
    public void onPasswordSubmit() {
        AppCompatEditText passwordEditText$OWork_oppoIntlRelease = getPasswordEditText();
        String str = String.valueOf(passwordEditText$OWork_oppoIntlRelease != null ? passwordEditText$OWork_oppoIntlRelease.getText() : null);
        // Empty input is ignored without counting as a failure.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (EncryptedPasswordStore.verifyConnectPassword(str)) {
            SettingsUtils.hideSoftKeyboard(getActivity());
            this.retryCount = 0;
            // The keyboard is hidden first, and the false argument separates this path from the
            // forget-password path, which passes true.
            startSaveAndFinish("", false);
        } else {
            // Each wrong entry raises the count before the delay is looked up, so the first
            // failure asks getRetryDelay(1).
            this.retryCount++;
            onWrongPassword(
                    SettingsUtils.getRetryDelay(
                            this.retryCount
                    )
            );
        }
    }
}
