/*
 * CountDownTimer for a ClosePasswordFragment lockout; it shows the remaining seconds every second
 * and returns the fragment to the CloseConfirm stage when it ends.
 */
package com.oplus.owork.ui.confidential;

import android.os.CountDownTimer;

public final class CloseLockoutTimer extends CountDownTimer {
    final ClosePasswordFragment fragment;

    CloseLockoutTimer(long j, ClosePasswordFragment closePasswordFragment) {
        // Ticks every 1000 ms for the j milliseconds given.
        super(j, 1000);
        this.fragment = closePasswordFragment;
    }

    @Override
    public void onFinish() {
        // Ending the lockout unlocks the fragment and restores the current-password stage.
        ClosePasswordFragment.access$setLockedOut$p(this.fragment, false);
        this.fragment.setInputStage(PasswordBaseFragment.InputStage.CloseConfirm);
        ClosePasswordFragment.access$updateLockoutMessage(this.fragment);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ClosePasswordFragment.access$setLockedOut$p(this.fragment, true);
        // Example: 12900 ms until finish is stored as 12 seconds.
        ClosePasswordFragment.access$setFailedAttempts$p(this.fragment, (int) (millisUntilFinished / 1000));
        this.fragment.setInputStage(PasswordBaseFragment.InputStage.InputPasswordFive);
        ClosePasswordFragment.access$updateLockoutMessage(this.fragment);
    }
}
