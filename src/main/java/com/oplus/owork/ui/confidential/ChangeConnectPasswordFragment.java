/*
 * Screen step for changing the connect password. The user first enters the old password in
 * ChangeConfirm, then a new one in Introduction, then confirms it in NeedToConfirm, where the
 * parent's checkConfirmPassword takes over. Each wrong old password increments retryCount, and
 * SettingsUtils.getRetryDelay turns that count into a lockout length. A positive delay starts a
 * ChangeLockoutTimer, which switches the stage to InputPasswordFive, writes a per-second countdown
 * into the header, and returns the stage to ChangeConfirm at the end. retryCount and the deadline
 * are saved in onPause and restored in onResume. The forget-password link skips the old-password
 * step, after lock-screen verification when a lock-screen password exists.
 */
package com.oplus.owork.ui.confidential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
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
import com.oplus.sdp.util.StatsReporter;
import com.oplus.sdp.util.ViewAnimator;
import com.oplus.sdp.widget.TextStyleHelper;

public final class ChangeConnectPasswordFragment extends FirstConnectPasswordFragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "ChangeConnectPasswordFragment";
    /**
     * Whole seconds left in the current lockout, written by ChangeLockoutTimer on each tick and
     * shown by updateLockoutMessage.
     */
    private int failedAttempts;
    private TextView forgetPwdView;
    private final ScreenLockHelper keyguardHelper = new ScreenLockHelper();
    /**
     * True from the first timer tick until onFinish; onResume uses it to unlock when the timer was
     * cancelled mid-lockout.
     */
    private boolean lockedOut;
    private CountDownTimer lockoutTimer;
    /**
     * Lockout end on the SystemClock.elapsedRealtime clock, in milliseconds.
     */
    private long lockoutDeadline;
    /**
     * Wrong old-password entries so far. Loaded from the "retry_time" preference in onCreate,
     * saved in onPause, and reset to 0 on a correct entry or a forget-password reset.
     */
    private int retryCount;
    /**
     * Registered in the constructor because activity result launchers have to be registered before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> verifyLauncher;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ChangeConnectPasswordFragment() {
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new StartActivityForResult(),
                result -> verifyLauncher$lambda$1(this, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul…)\n            }\n        }");
        this.verifyLauncher = registerForActivityResult;
    }

    /**
     * These static accessors let ChangeLockoutTimer, a separate class, reach this fragment's
     * private members.
     */
    public static final void access$updateLockoutMessage(ChangeConnectPasswordFragment fragment) {
        fragment.updateLockoutMessage();
    }

    public static final void access$setLockedOut$p(ChangeConnectPasswordFragment fragment, boolean lockedOut) {
        fragment.lockedOut = lockedOut;
    }

    public static final void access$setFailedAttempts$p(ChangeConnectPasswordFragment fragment, int failedAttempts) {
        fragment.failedAttempts = failedAttempts;
    }

    private final void initView(View view) {
        this.forgetPwdView = (TextView) view.findViewById(R.id.forget_pwd);
        // The link is always made visible here; resetPasswordInput hides it once the old-password
        // step is skipped.
        TextStyleHelper.apply(this.forgetPwdView);
        View view2 = this.forgetPwdView;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
        View view3 = this.forgetPwdView;
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ChangeConnectPasswordFragment.initView$lambda$0(ChangeConnectPasswordFragment.this, view);
                }
            });
        }
    }

    private static final void initView$lambda$0(ChangeConnectPasswordFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(v, "v");
        this$0.hideSoftInput(context, v);
        // With a lock-screen password, the reset waits for keyguard verification, whose result
        // arrives in verifyLauncher$lambda$1; without one, the reset happens at once.
        if (SettingsUtils.hasLockScreenPassword()) {
            this$0.keyguardHelper.verifyKeyguardPassword(this$0.verifyLauncher);
        } else {
            this$0.resetPasswordInput();
        }
    }

    private final void resetPasswordInput() {
        // Only acts while the old password is being asked for; in any other stage this method does
        // nothing.
        if (getInputStage() == PasswordBaseFragment.InputStage.ChangeConfirm) {
            View mForgetPwdView = this.forgetPwdView;
            if (mForgetPwdView != null) {
                mForgetPwdView.setVisibility(View.GONE);
            }
            this.retryCount = 0;
            setInputStage(PasswordBaseFragment.InputStage.Introduction);
            // Unlike the verified path in onPasswordSubmit, no old password is stored when the
            // user bypasses it.
            setInputPassword(null);
            TextView passwordEditText$OWork_oppoIntlRelease = getPasswordEditText();
            if (passwordEditText$OWork_oppoIntlRelease != null) {
                passwordEditText$OWork_oppoIntlRelease.setText("");
            }
            switchHeaderAnimation();
            // Same pair of slides as the successful old-password path in onPasswordSubmit, moving
            // from the old-password input to the new-password input.
            ViewAnimator.slideViews(
                    getContentHeight(),
                    true,
                    false,
                    true,
                    getPwdInputLayoutAnimation()
            );
            ViewAnimator.slideViews(
                    getContentHeight(),
                    true,
                    true,
                    false,
                    getPwdInputLayout()
            );
        }
    }

    private final void onWrongPassword(long mills) {
        Logger2.INSTANCE.debug(TAG, "onPasswordError timeoutMs =" + mills);
        // Example: a delay of 30000 at elapsedRealtime 100000 gives a deadline of 130000 and a
        // 30-second timer; a delay of 0 or less only shows the invalid-password error.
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
        // An empty message stands in when the fragment is detached and no Activity can supply the
        // string.
        if (str == null) {
            str = "";
        }
        inputStage2.setMFailMessage(str);
        showError(getInputStage().getMFailMessage());
    }

    private final void startLockoutTimer(long timeoutDeadline) {
        // The remaining time is recomputed from the deadline, so a restored deadline that has
        // already passed only logs a warning and starts no timer.
        long millis = timeoutDeadline - SystemClock.elapsedRealtime();
        Logger2.INSTANCE.debug(TAG, "handlerAttemptLockout " + millis);
        if (millis > 0) {
            this.lockoutTimer = new ChangeLockoutTimer(millis, this);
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
        // At the end of a lockout the input is enabled again and the header asks for the old
        // password.
        if (getInputStage() == PasswordBaseFragment.InputStage.ChangeConfirm) {
            toggleInputFocus(true);
            TextView headerTextView$OWork_oppoIntlRelease = getHeaderTextView();
            if (headerTextView$OWork_oppoIntlRelease != null) {
                headerTextView$OWork_oppoIntlRelease.setText(R.string.input_old_password);
            }
        } else if (getInputStage() == PasswordBaseFragment.InputStage.InputPasswordFive) {
            toggleInputFocus(false);
            // Example: 29500 ms left gives 29 in the header. In the last partial second
            // failedAttempts becomes 0, and the header keeps its previous text.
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

    private static final void verifyLauncher$lambda$1(ChangeConnectPasswordFragment this$0, ActivityResult newResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Logger2.INSTANCE.debug(TAG, "request verify keyguard password result = " + newResult);
        // Only result code -1 resets the input; any other result leaves the screen unchanged.
        if (newResult.getResultCode() == -1) {
            this$0.resetPasswordInput();
        }
    }

    @Override
    protected void onVerifySuccess() {
        StatsReporter.reportPasswordSetting(getActivity(), "change");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow always starts at the old-password step.
        setInputStage(PasswordBaseFragment.InputStage.ChangeConfirm);
        this.retryCount = PreferencesUtils.getInt("retry_time", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        CountDownTimer countDownTimer = this.lockoutTimer;
        if (countDownTimer != null) {
            // The timer is cancelled so it does not tick while paused; the saved deadline lets
            // onResume restart it.
            countDownTimer.cancel();
        }
        SettingsUtils.saveRetryState(this.retryCount, this.lockoutDeadline);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When retries are recorded, the timer is restarted against the saved deadline. If that
        // deadline has already passed while lockedOut is still set, the input is unlocked
        // directly.
        if (((long) this.retryCount) > 0) {
            long retryRemainingTime = SettingsUtils.getRetryRemainingTime();
            this.lockoutDeadline = retryRemainingTime;
            Logger2.INSTANCE.debug(TAG, "onResume deadline = " + retryRemainingTime);
            startLockoutTimer(this.lockoutDeadline);
            if (this.lockedOut && this.lockoutDeadline - SystemClock.elapsedRealtime() <= 0) {
                this.lockedOut = false;
                setInputStage(PasswordBaseFragment.InputStage.ChangeConfirm);
                updateLockoutMessage();
            }
        } else if (this.lockedOut) {
            this.lockedOut = false;
            setInputStage(PasswordBaseFragment.InputStage.ChangeConfirm);
            updateLockoutMessage();
        } else {
            toggleInputFocus(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onPasswordSubmit() {
        AppCompatEditText passwordEditText$OWork_oppoIntlRelease = getPasswordEditText();
        String repeatedMessage = null;
        String str = String.valueOf(passwordEditText$OWork_oppoIntlRelease != null ? passwordEditText$OWork_oppoIntlRelease.getText() : null);
        // Empty input is ignored without counting as a failure.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (getInputStage() == PasswordBaseFragment.InputStage.ChangeConfirm) {
            if (EncryptedPasswordStore.verifyConnectPassword(str)) {
                // A correct old password clears the retry count, keeps the old password as the
                // input password, and moves on to new-password entry.
                this.retryCount = 0;
                setInputStage(PasswordBaseFragment.InputStage.Introduction);
                setInputPassword(str);
                TextView passwordEditText$OWork_oppoIntlRelease2 = getPasswordEditText();
                if (passwordEditText$OWork_oppoIntlRelease2 != null) {
                    passwordEditText$OWork_oppoIntlRelease2.setText("");
                }
                switchHeaderAnimation();
                ViewAnimator.slideViews(
                        getContentHeight(),
                        true,
                        false,
                        true,
                        getPwdInputLayoutAnimation()
                );
                ViewAnimator.slideViews(
                        getContentHeight(),
                        true,
                        true,
                        false,
                        getPwdInputLayout()
                );
            } else {
                // Example: the third wrong entry makes retryCount 3 and passes getRetryDelay(3) to
                // onWrongPassword.
                this.retryCount++;
                onWrongPassword(
                        SettingsUtils.getRetryDelay(
                                this.retryCount
                        )
                );
            }
        } else if (getInputStage() == PasswordBaseFragment.InputStage.Introduction) {
            // The new password is checked for format first, then must differ from the current one;
            // only then does handleNewPassword move to the confirmation step.
            String validate = validatePasswordFormat(str);
            if (validate != null) {
                setInputPassword(null);
                getInputStage().setMShowFailMsg(true);
                getInputStage().setMFailMessage(validate);
                showError(validate);
            } else if (EncryptedPasswordStore.verifyConnectPassword(str)) {
                TextView passwordEditText$OWork_oppoIntlRelease3 = getPasswordEditText();
                if (passwordEditText$OWork_oppoIntlRelease3 != null) {
                    passwordEditText$OWork_oppoIntlRelease3.setText("");
                }
                getInputStage().setMShowFailMsg(true);
                PasswordBaseFragment.InputStage inputStage = getInputStage();
                Context activity = getActivity();
                if (activity != null) {
                    repeatedMessage = activity.getString(R.string.lock_password_repeated);
                }
                inputStage.setMFailMessage(repeatedMessage != null ? repeatedMessage : "");
                showError(getInputStage().getMFailMessage());
            } else {
                handleNewPassword(str);
            }
        } else if (getInputStage() == PasswordBaseFragment.InputStage.NeedToConfirm) {
            // Confirmation of the new password is handled entirely by the parent's
            // checkConfirmPassword.
            checkConfirmPassword(str);
        }
    }
}
