/*
 * Backs up and restores the class keys of each protection level with one caller-supplied RSA key
 * pair, choosing the levels by whether the device has a secure lock screen. With a secure lock,
 * the authentication, full, read and common protection managers are handled in that order, and
 * their results are combined with a short-circuiting AND. Without one, only the common protection
 * key is handled. Any exception from a manager makes the method return false.
 */
package com.oplus.sdp.keymanager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyBackupManager {
    /**
     * Under a secure lock, each level is backed up only if its class key entry exists in the key
     * manager preferences, and an absent level counts as success.
     */
    public static boolean backup(Context context, PublicKey publicKey) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        SharedPreferences preferences = new KeyManagerPreferences(context).getPreferences();
        boolean zIsDeviceSecure = keyguardManager.isDeviceSecure();
        boolean z;
        // The isDeviceSecure check is false when no PIN, pattern or password is set. In that case
        // the authentication-bound levels are skipped entirely.
        if (!zIsDeviceSecure) {
            try {
                if (preferences.contains("sp_cp_class_key")) {
                    CommonProtectionKeyManager commonProtectionKeyManager = new CommonProtectionKeyManager(context);
                    z = commonProtectionKeyManager.backupClassKey(context, publicKey);
                } else {
                    z = true;
                }
                return z;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            if (preferences.contains("sp_ap_class_key")) {
                AuthenticationProtectionKeyManager authenticationProtectionKeyManager = new AuthenticationProtectionKeyManager(context);
                z = authenticationProtectionKeyManager.backupClassKey(context, publicKey);
            } else {
                z = true;
            }
            if (preferences.contains("sp_fp_class_key")) {
                FullProtectionKeyManager fullProtectionKeyManager = new FullProtectionKeyManager(context);
                // Because z is tested first, once an earlier level fails the later managers are
                // still constructed but not asked to back up. For example, if the full protection
                // backup returns false, read and common protection are not backed up and the
                // result is false.
                if (z && fullProtectionKeyManager.backupClassKey(context, publicKey)) {
                    z = true;
                } else {
                    z = false;
                }
            }
            if (preferences.contains("sp_rp_class_key")) {
                ReadProtectionKeyManager readProtectionKeyManager = new ReadProtectionKeyManager(context);
                if (z && readProtectionKeyManager.backupClassKey(context, publicKey)) {
                    z = true;
                } else {
                    z = false;
                }
            }
            if (preferences.contains("sp_cp_class_key")) {
                CommonProtectionKeyManager commonProtectionKeyManager2 = new CommonProtectionKeyManager(context);
                if (z && commonProtectionKeyManager2.backupClassKey(context, publicKey)) {
                    z = true;
                } else {
                    z = false;
                }
            }
            return z;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike backup, restore does not check for preferences entries. It relies on each manager
     * treating missing backup entries as nothing to restore.
     */
    public static boolean restore(Context context, PrivateKey privateKey) {
        boolean zIsDeviceSecure = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
        boolean z = true;
        if (zIsDeviceSecure) {
            try {
                // If the authentication master key is absent, this constructor first generates and
                // stores a new pair, and restoreClassKey then replaces it with the backed-up pair.
                AuthenticationProtectionKeyManager authenticationProtectionKeyManager = new AuthenticationProtectionKeyManager(context);
                boolean zRestoreClassKey = authenticationProtectionKeyManager.restoreClassKey(context, privateKey);
                FullProtectionKeyManager fullProtectionKeyManager = new FullProtectionKeyManager(context);
                // The same short-circuit as in backup applies. After the first failed restore, the
                // later managers are built but their restoreClassKey is not called.
                if (zRestoreClassKey && fullProtectionKeyManager.restoreClassKey(context, privateKey)) {
                    zRestoreClassKey = true;
                } else {
                    zRestoreClassKey = false;
                }
                ReadProtectionKeyManager readProtectionKeyManager = new ReadProtectionKeyManager(context);
                if (zRestoreClassKey && readProtectionKeyManager.restoreClassKey(context, privateKey)) {
                    zRestoreClassKey = true;
                } else {
                    zRestoreClassKey = false;
                }
                CommonProtectionKeyManager commonProtectionKeyManager = new CommonProtectionKeyManager(context);
                if (zRestoreClassKey && commonProtectionKeyManager.restoreClassKey(context, privateKey)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Without a secure lock screen, only the common protection class key is restored.
        try {
            CommonProtectionKeyManager commonProtectionKeyManager2 = new CommonProtectionKeyManager(context);
            if (!commonProtectionKeyManager2.restoreClassKey(context, privateKey)) {
                z = false;
            }
            return z;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }
}
