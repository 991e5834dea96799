package com.oplus.sdp.keymanager;

import android.app.KeyguardManager;
import android.content.Context;

import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import org.json.JSONException;

/**
 * Factory to create KeyManager.
 *
 * @hide
 */
public class KeyManagerFactory {
    private static final String TAG = "e";

    /**
     * create key manager of the given protection level.
     *
     * @param context app context.
     * @param level requested protection level, downgraded to CP if no screen lock is set.
     * @return key manager of the protection level.
     * @throws KeyOperationException if key initialize fail.
     * @throws JSONException if key initialize fail.
     */
    public static DataProtector createKeyManager(Context context, DataProtectionLevel level)
            throws KeyOperationException, JSONException {
        // Initialized first because the downgrade below logs through LogUtils.
        LogUtils.init();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a PIN, pattern or password, every level other than CP (FP, RP and AP) is
        // replaced by CP. The result may then be weaker than requested; getLevel on it shows the
        // real level.
        if (!keyguardManager.isDeviceSecure() && DataProtectionLevel.PROTECTION_LEVEL_CP != level) {
            LogUtils.d(
                    TAG,
                    "PIN, pattern or password have not set. Protection level downgrade from "
                            + level.getLevel() +
                            " to " + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel());
            level = DataProtectionLevel.PROTECTION_LEVEL_CP;
        }

        // A null level reaches here only on a secure device, and switching on a null enum throws
        // NullPointerException. On an insecure device null has already become CP.
        switch(level) {
            case PROTECTION_LEVEL_FP:
                return new FullProtectionKeyManager(context);
            case PROTECTION_LEVEL_RP:
                return new ReadProtectionKeyManager(context);
            case PROTECTION_LEVEL_CP:
                return new CommonProtectionKeyManager(context);
            case PROTECTION_LEVEL_AP:
                return new AuthenticationProtectionKeyManager(context);
            default:
                throw new KeyOperationException("Failed to get key manager in KeyManagerFactory!");
        }
    }
}
