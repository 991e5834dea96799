/*
 * Reads and writes two password strings in one SdpEncryptedSharedPreferences file named
 * OWorkEncrypted, under the keys connect_password and encrypted_password. Each write is tagged
 * with security level S2 and protection level CP. Every method goes through getPreferences, which
 * opens the file on first use and caches it. Each method also catches exceptions, logs them and
 * returns null, false or nothing instead of throwing. The verify methods compare a candidate with
 * the stored string, and resetConnectPassword blanks the connect password with an empty string
 * rather than removing the key.
 */
package com.oplus.sdp.util;

import com.oplus.owork.OWorkApplication;
import com.oplus.sdp.shortdata.SdpEncryptedSharedPreferences;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;

import java.util.Objects;

public final class EncryptedPasswordStore {
    /**
     * Stays null until a construction succeeds; a failed attempt is not cached, so the next call
     * tries again.
     */
    private static SdpEncryptedSharedPreferences prefs;
    public static final EncryptedPasswordStore INSTANCE = new EncryptedPasswordStore();

    private EncryptedPasswordStore() {}

    /**
     * Returns null when the encrypted preferences cannot be created, and every caller here treats
     * that as nothing stored or save failed.
     */
    public static final SdpEncryptedSharedPreferences getPreferences() {
        try {
            if (prefs == null) {
                prefs = new SdpEncryptedSharedPreferences(OWorkApplication.helper.getContext(), "OWorkEncrypted");
            }
            return prefs;
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "create fail " + e.getMessage());
            return null;
        }
    }

    public static final String getConnectPassword() {
        try {
            SdpEncryptedSharedPreferences preferences = getPreferences();
            // Returns null when the key is absent, when the store cannot be opened, or when
            // reading throws.
            return preferences != null ? preferences.getString("connect_password", null) : null;
        } catch (Exception e) {
            Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "getEncryptedData fail " + e.getMessage());
            return null;
        }
    }

    public static final String getEncryptedPassword() {
        try {
            SdpEncryptedSharedPreferences preferences = getPreferences();
            return preferences != null ? preferences.getString("encrypted_password", null) : null;
        } catch (Exception e) {
            Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "getEncryptPsd fail " + e.getMessage());
            return null;
        }
    }

    /**
     * True only when a non-empty connect password can be read.
     */
    public static final boolean hasConnectPassword() {
        boolean isEmpty = false;
        try {
            SdpEncryptedSharedPreferences preferences = getPreferences();
            CharSequence password = null;
            if (preferences != null) {
                password = preferences.getString("connect_password", null);
            }
            // An empty string counts as no password, so after resetConnectPassword this returns
            // false.
            if (password == null || password.length() == 0) {
                isEmpty = true;
            }
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "verifyEncryptedData fail " + e.getMessage());
            return false;
        }
        return !isEmpty;
    }

    public static final void resetConnectPassword() {
        Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "resetConnectPassword");
        try {
            SdpEncryptedSharedPreferences.Editor editor = null;
            SdpEncryptedSharedPreferences preferences = getPreferences();
            if (preferences != null) {
                editor = preferences.edit();
            }

            if (editor != null) {
                // Writes an empty string instead of removing the key, and hasConnectPassword
                // treats that the same as absent.
                editor.putString("connect_password", "", DataSecurityLevel.SECURITY_LEVEL_S2, DataProtectionLevel.PROTECTION_LEVEL_CP);
                editor.commit();
            } else {
                Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "edit is null, save fail");
            }
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "resetConnectPassword -> " + e.getMessage());
        }
    }

    /**
     * Stores the given string as it is, with no length or content checks.
     */
    public static final boolean saveConnectPassword(String password) {
        try {
            SdpEncryptedSharedPreferences.Editor editor = null;
            SdpEncryptedSharedPreferences preferences = getPreferences();
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                // Returns true once an editor was obtained and commit completed without throwing.
                editor.putString("connect_password", password, DataSecurityLevel.SECURITY_LEVEL_S2, DataProtectionLevel.PROTECTION_LEVEL_CP);
                editor.commit();
                return true;
            } else {
                Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "edit is null, save fail");
            }
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "saveEncyData fail " + e.getMessage());
        }
        return false;
    }

    public static final void saveEncryptedPassword(String password) {
        try {
            SdpEncryptedSharedPreferences.Editor editor = null;
            SdpEncryptedSharedPreferences preferences = getPreferences();
            if (preferences != null) {
                editor = preferences.edit();
            }

            if (editor != null) {
                // No result is returned, and a missing editor or an exception is only logged.
                editor.putString("encrypted_password", password, DataSecurityLevel.SECURITY_LEVEL_S2, DataProtectionLevel.PROTECTION_LEVEL_CP);
                editor.commit();
            } else {
                Logger2.INSTANCE.debug("SharedPreferencesEncryptUtils", "edit is null, save fail");
            }
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "saveEncryptPsd fail " + e.getMessage());
        }

    }

    public static final boolean verifyConnectPassword(String password) {
        try {
            // The match is exact and case-sensitive through Objects.equals, and a null stored
            // value equals only a null argument.
            return Objects.equals(getConnectPassword(), password);
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "verify connect password fail " + e.getMessage());
            return false;
        }
    }

    public static final boolean verifyEncryptedPassword(String encryptPsd) {
        try {
            // Uses the same exact comparison against the encrypted_password entry.
            return Objects.equals(getEncryptedPassword(), encryptPsd);
        } catch (Exception e) {
            Logger2.INSTANCE.error("SharedPreferencesEncryptUtils", "verifyEncryptedData fail " + e.getMessage());
            return false;
        }
    }

}
