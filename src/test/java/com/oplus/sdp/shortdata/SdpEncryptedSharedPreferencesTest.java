/*
 * Writes the connect password through SdpEncryptedSharedPreferences with the same file name, S2
 * security level and CP protection as the password store. It then checks three things: a second
 * instance reads the password back, the Android keystore holds the common protection master key,
 * and the XML file on disk contains neither the value nor the key name.
 */
package com.oplus.sdp.shortdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import testsupport.AppTestRunner;

/** The connect password as EncryptedPasswordStore keeps it: file "OWorkEncrypted", level S2, CP. */
@RunWith(AppTestRunner.class)
public class SdpEncryptedSharedPreferencesTest {

    @Test
    public void connectPasswordRoundTripsAndIsNotStoredPlain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SdpEncryptedSharedPreferences(context, "OWorkEncrypted").edit().putString("connect_password", "Pw#2468ab",
                DataSecurityLevel.SECURITY_LEVEL_S2, DataProtectionLevel.PROTECTION_LEVEL_CP).commit();

        // a new instance unwraps the stored data key with the master key kept in the keystore
        assertEquals("Pw#2468ab", new SdpEncryptedSharedPreferences(context, "OWorkEncrypted").getString("connect_password", null));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore has to be loaded before containsAlias can be called; it throws
        // otherwise.
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("__sdp_common_protection_master_key__"));
        // Reads the raw XML file behind the preferences; finding either the key name or the value
        // in it means that string was written unencrypted.
        String onDisk = new String(Files.readAllBytes(new File(context.getDataDir(), "shared_prefs/OWorkEncrypted.xml").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(onDisk, onDisk.contains("Pw#2468ab") || onDisk.contains("connect_password"));
    }
}
