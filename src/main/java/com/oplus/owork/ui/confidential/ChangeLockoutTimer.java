/*
 * CountDownTimer for a ChangeConnectPasswordFragment lockout; it shows the remaining seconds every
 * second and returns the fragment to old-password entry when it ends.
 */
package com.oplus.owork.ui.confidential;

import android.os.CountDownTimer;

public final class ChangeLockoutTimer extends CountDownTimer {
    final ChangeConnectPasswordFragment fragment;

    ChangeLockoutTimer(long j, ChangeConnectPasswordFragment changeConnectPasswordFragment) {
        // Ticks every 1000 ms for the j milliseconds given.
        super(j, 1000);
        this.fragment = changeConnectPasswordFragment;
    }

    @Override
    public void onFinish() {
        // Ending the lockout unlocks the fragment and restores the old-password stage and header.
        ChangeConnectPasswordFragment.access$setLockedOut$p(this.fragment, false);
        this.fragment.setInputStage(PasswordBaseFragment.InputStage.ChangeConfirm);
        ChangeConnectPasswordFragment.access$updateLockoutMessage(this.fragment);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ChangeConnectPasswordFragment.access$setLockedOut$p(this.fragment, true);
        // Example: 29500 ms until finish is stored as 29 seconds.
        ChangeConnectPasswordFragment.access$setFailedAttempts$p(this.fragment, (int) (millisUntilFinished / 1000));
        this.fragment.setInputStage(PasswordBaseFragment.InputStage.InputPasswordFive);
        ChangeConnectPasswordFragment.access$updateLockoutMessage(this.fragment);
    }
}
