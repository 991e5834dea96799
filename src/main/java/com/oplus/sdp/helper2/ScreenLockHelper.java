/*
 * Opens the Settings credential-confirmation screen and decides whether it must ask for the
 * password only or may also accept fingerprint. hasFingerprintUnlockSwitch reads two secure
 * settings through the application context. verifyKeyguardPassword builds an explicit intent for
 * Settings' ConfirmDeviceCredentialActivity and hands it to the caller's ActivityResultLauncher,
 * so the outcome arrives through that launcher's registered callback. Exceptions raised while
 * building or launching are only logged at debug level and are not rethrown. The Companion holds
 * no state.
 */
package com.oplus.sdp.helper2;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.oplus.owork.OWorkApplication;
import androidx.activity.result.ActivityResultLauncher;
import com.oplus.sdp.util.Logger2;

/**
 * 锁屏相关 Helper 类，处理锁屏相关功能
 */
public final class ScreenLockHelper {

    public static final Companion Companion = new Companion();

    /** 指纹解锁开关 —— 系统状态 */
    public final boolean hasFingerprintUnlockSwitch() {
        OWorkApplication.AppHelper appHelper = OWorkApplication.helper;
        // A missing setting reads as 0 (off). Only the value 1 counts as on, so 0 and 1 give true,
        // while 0 and 2 give false.
        int closeSwitch = Settings.Secure.getInt(appHelper.getSAppContext2().getContentResolver(), "coloros_fingerprint_unlock_switch", 0);
        int oplusSwitch = Settings.Secure.getInt(appHelper.getSAppContext2().getContentResolver(), "oplus_customize_fingerprint_unlock_switch", 0);
        Logger2.debug("ScreenLockHelper", "hasFingerprintUnlockSwitch closeFingerprintUnlockSwitch = " + closeSwitch + "  oplusFingerprintUnlockSwitch = " + oplusSwitch);
        return closeSwitch == 1 || oplusSwitch == 1;
    }

    public final void verifyKeyguardPassword(ActivityResultLauncher<Intent> requestVerifyKeyguardPassword) {
        try {
            Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
            boolean hasFingerprintUnlockSwitch = hasFingerprintUnlockSwitch();
            Logger2.debug("ScreenLockHelper", "verifyKeyguardPasswordActual -> hasFingerprintUnlockSwitch = " + hasFingerprintUnlockSwitch);
            // The flag is inverted: with fingerprint unlock on, confirm_only_password is false and
            // fingerprint is allowed; otherwise only the password is accepted.
            intent.putExtra("confirm_only_password", !hasFingerprintUnlockSwitch);
            intent.putExtra("customize_head", "start_type");
            // The explicit component ties the request to the Settings package; if that activity
            // cannot be started, the launch throws and falls into the handlers below.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.password.ConfirmDeviceCredentialActivity"));
            requestVerifyKeyguardPassword.launch(intent);
        } catch (IllegalArgumentException e) {
            Logger2.debug("ScreenLockHelper", "verifyKeyguardPasswordActual ex.message =" + e.getMessage());
        } catch (IllegalStateException e) {
            Logger2.debug("ScreenLockHelper", "verifyKeyguardPasswordActual ex.message =" + e.getMessage());
        } catch (RuntimeException e) {
            Logger2.debug("ScreenLockHelper", "verifyKeyguardPasswordActual ex.message =" + e.getMessage());
        } catch (Exception e) {
            Logger2.debug("ScreenLockHelper", "verifyKeyguardPasswordActual ex.message =" + e.getMessage());
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
