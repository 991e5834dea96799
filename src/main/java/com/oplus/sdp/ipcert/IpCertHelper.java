/*
 * Caches a CA certificate, its secret key, account ID and environment in the "localCa"
 * SharedPreferences, each encrypted with AES-GCM under the AndroidKeyStore key "localCaKey", with
 * each value's IV stored beside it in Base64. ensureCaCert reuses the cache when all entries
 * exist, decrypt, and match the current account and GlobalConfig environment. Otherwise requestCa
 * asks the caller's CaRequester, whose callback goes to saveCa, which makes a new key and
 * re-encrypts and stores everything. Both paths end in scheduleCaUpdate, which gives the plain
 * cert and sk to the listener at once and then every six days on one shared static timer.
 */
package com.oplus.sdp.ipcert;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class IpCertHelper {

    /**
     * Shared by every caller of scheduleCaUpdate, so a later schedule cancels the earlier one and
     * only the latest cert and listener keep getting refreshes.
     */
    private static volatile Timer refreshTimer = null;

    /**
     * Result of one encryption: the IV chosen by the cipher, and the ciphertext with the 128-bit
     * GCM tag appended, which decryptAes needs together.
     */
    private static class EncryptedData {
        byte[] iv;
        byte[] ciphertext;
    }

    /**
     * Reverses encryptAes with the stored IV and a 128-bit tag length; a wrong key, IV or altered
     * ciphertext fails the tag check and throws BadPaddingException instead of returning wrong
     * bytes.
     */
    private static byte[] decryptAes(SecretKey key, byte[] ciphertext, byte[] iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        return cipher.doFinal(ciphertext);
    }

    /**
     * Removes the keystore key, which makes any stored ciphertext unreadable; keystore failures
     * are only logged, so callers go on as if it succeeded.
     */
    public static void deleteCaKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("localCaKey");
        } catch (KeyStoreException | CertificateException | IOException
                 | NoSuchAlgorithmException ex) {
            Log.e("IpCertHelper", "delete key fail.", ex);
        }
    }

    /**
     * Removes the four encrypted values but keeps the IV entries and the keystore key;
     * ensureCaCert then finds null values and requests a new CA.
     */
    public static void clearLocalCa(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "localCa",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor localCaEditor = sp.edit();
        localCaEditor.remove("caCert");
        localCaEditor.remove("caSk");
        localCaEditor.remove("caAccountId");
        localCaEditor.remove("caEnv");
        localCaEditor.apply();
    }


    /**
     * No IV is passed to init, so the keystore provider picks a fresh random one, read back with
     * getIV after init; each value therefore gets its own IV, which is why saveCa stores four.
     */
    private static EncryptedData encryptAes(SecretKey key, byte[] data)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        EncryptedData encryptedData = new EncryptedData();
        encryptedData.iv = cipher.getIV();
        encryptedData.ciphertext = cipher.doFinal(data);
        return encryptedData;
    }

    public interface CaCallback {
        void onCaReady(String cert, String sk, String caAccountId);
    }

    public interface CaRequester {
        void request(CaCallback callback);
    }

    public interface CaUpdateListener {
        void onUpdate(String cert, String sk);
    }

    /**
     * Decides whether the cached CA can be reused, checking in order: forced refresh, missing
     * values, missing IVs, decrypt failure, account mismatch, environment mismatch. The first that
     * applies requests a new CA; only if none applies is the cached pair delivered.
     */
    public static void ensureCaCert(Context context, String curAccountID,
                                    boolean clearLastCaCert,
                                    CaUpdateListener listener,
                                    CaRequester requester) {
        SharedPreferences sp = context.getSharedPreferences(
                "localCa",
                Context.MODE_PRIVATE);
        String caCert = sp.getString("caCert", null);
        String caSk = sp.getString("caSk", null);
        String caAccountId = sp.getString("caAccountId", null);
        String caEnv = sp.getString("caEnv", null);

        // Checked before the cache is read, so a forced refresh requests a new CA even when a
        // valid one is stored.
        if (clearLastCaCert) {
            Log.v("IpCertHelper", "artificially update ca cert. request new.");
            requestCa(sp, listener, requester);
            return;
        }
        if (caCert == null || caSk == null
                || caAccountId == null || caEnv == null) {
            Log.v("IpCertHelper", "local ca is null.request.");
            requestCa(sp, listener, requester);
            return;
        }
        // IVs are read only once all four values exist; either set missing means the values cannot
        // be decrypted.
        String localCaCaIv = sp.getString("localCaCaIv", null);
        String localCaSkIv = sp.getString("localCaSkIv", null);
        String localAccountIdIv = sp.getString("localAccountIdIv", null);
        String localEnvIv = sp.getString("localEnvIv", null);

        if (localCaCaIv == null || localCaSkIv == null
                || localAccountIdIv == null || localEnvIv == null) {
            Log.v("IpCertHelper", "local iv is null.request.");
            requestCa(sp, listener, requester);
            return;
        }

        boolean isDecryptError = false;
        String curCaCert = null;
        String curCaSk = null;
        String curCaAccountId = null;
        String curCaEnv = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The four values share one key; if any step below throws, the rest are skipped and
            // the whole cache counts as bad.
            SecretKey key = (SecretKey) keyStore.getKey("localCaKey", null);

            byte[] decryptCaCert = decryptAes(key,
                    Base64.getDecoder().decode(caCert),
                    Base64.getDecoder().decode(localCaCaIv));
            curCaCert = new String(decryptCaCert, StandardCharsets.UTF_8);

            byte[] decryptCaSk = decryptAes(key, Base64.getDecoder().decode(
                            caSk),
                    Base64.getDecoder().decode(localCaSkIv));
            curCaSk = new String(decryptCaSk, StandardCharsets.UTF_8);

            byte[] decryptedAccountId = decryptAes(key,
                    Base64.getDecoder().decode(caAccountId),
                    Base64.getDecoder().decode(localAccountIdIv));
            curCaAccountId = new String(decryptedAccountId,
                    StandardCharsets.UTF_8);


            byte[] decryptedEnv = decryptAes(key,
                    Base64.getDecoder().decode(caEnv),
                    Base64.getDecoder().decode(localEnvIv));
            curCaEnv = new String(decryptedEnv, StandardCharsets.UTF_8);

        } catch (UnrecoverableKeyException | CertificateException
                 | KeyStoreException | IOException
                 | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                 | NoSuchPaddingException | IllegalBlockSizeException
                 | BadPaddingException | InvalidKeyException ex) {
            isDecryptError = true;
            Log.e("IpCertHelper", "decrypt local ca fail.", ex);
        }
        // The key is dropped before requesting; saveCa generates a new one under the same alias
        // anyway.
        if (isDecryptError) {
            deleteCaKey();
            requestCa(sp, listener, requester);
            return;
        }
        Log.v("IpCertHelper", "decryptedAccountId:" + curCaAccountId
                + " curAccountId:" + curAccountID);
        // Account IDs are compared exactly; a null curAccountID never matches and so requests a
        // new CA.
        if (!curCaAccountId.equals(curAccountID)) {
            Log.d("IpCertHelper", "Account Id invalid. Request new ca.");
            requestCa(sp, listener, requester);
            return;
        }

        Log.v("IpCertHelper", "decrypted env:" + curCaEnv
                + " cur env:" + GlobalConfig.getEnv());
        // Compared as the string form of GlobalConfig.getEnv(), the same form saveCa encrypted, so
        // a cert saved under one environment is replaced after a switch.
        if (!GlobalConfig.getEnv().toString().equals(curCaEnv)) {
            Log.d("IpCertHelper", "env changed. Request new ca.");
            requestCa(sp, listener, requester);
            return;
        }
        scheduleCaUpdate(curCaCert, curCaSk, listener);
    }

    /**
     * Runs when the requester calls back with a new CA. The existing key is deleted and a fresh
     * one made, so the four values are encrypted again together; a value kept from the old key
     * could no longer be read.
     */
    private static void saveCa(SharedPreferences sp, CaUpdateListener listener,
                               String caCert, String caSk, String caAccountId) {
        SharedPreferences.Editor localCaEditor = sp.edit();
        try {
            // 1. generate secret key
            deleteCaKey();
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(
                    "localCaKey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties
                            .PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();
            // The key is made for GCM with no padding, matching the "AES/GCM/NoPadding"
            // transformation used by encryptAes and decryptAes.
            keyGenerator.init(keySpec);
            SecretKey secretKey = keyGenerator.generateKey();
            // 2. use secret key encrypt ca cert, sk, account id and env
            EncryptedData caCertEncrypted = encryptAes(secretKey,
                    caCert.getBytes(StandardCharsets.UTF_8));
            EncryptedData caSkEncrypted = encryptAes(secretKey,
                    caSk.getBytes(StandardCharsets.UTF_8));
            EncryptedData accountIdEncrypted = encryptAes(secretKey,
                    caAccountId.getBytes(StandardCharsets.UTF_8));
            // The environment stored is the one current at save time, not one supplied by the
            // requester.
            EncryptedData envEncrypted = encryptAes(secretKey,
                    GlobalConfig.getEnv().toString().getBytes(StandardCharsets.UTF_8));
            // 3. save encrypted values (base64 format)
            localCaEditor.putString("caSk", Base64.getEncoder().encodeToString(
                    caSkEncrypted.ciphertext));
            localCaEditor.putString("caCert",
                    Base64.getEncoder().encodeToString(
                            caCertEncrypted.ciphertext));
            localCaEditor.putString("caAccountId",
                    Base64.getEncoder().encodeToString(
                            accountIdEncrypted.ciphertext));
            localCaEditor.putString("caEnv",
                    Base64.getEncoder().encodeToString(
                            envEncrypted.ciphertext));
            // 4. save IV
            localCaEditor.putString("localCaSkIv",
                    Base64.getEncoder().encodeToString(
                            caSkEncrypted.iv));
            localCaEditor.putString("localCaCaIv",
                    Base64.getEncoder().encodeToString(
                            caCertEncrypted.iv));
            localCaEditor.putString("localAccountIdIv",
                    Base64.getEncoder().encodeToString(
                            accountIdEncrypted.iv));
            localCaEditor.putString("localEnvIv",
                    Base64.getEncoder().encodeToString(
                            envEncrypted.iv));
            // Reached only if every step succeeded, so on an exception nothing is written and the
            // old entries stay.
            localCaEditor.apply();

        } catch (InvalidAlgorithmParameterException
                 | NoSuchPaddingException
                 | NoSuchAlgorithmException
                 | NoSuchProviderException
                 | InvalidKeyException
                 | IllegalBlockSizeException
                 | BadPaddingException ex) {
            Log.e("IpCertHelper", "request ca cert fail.", ex);
        }
        // Runs even after a failure above, so the plain cert and sk from the requester are still
        // delivered though not cached.
        Log.v("IpCertHelper", "request CaCert done.");
        scheduleCaUpdate(caCert, caSk, listener);
    }

    /**
     * Adapts the three-argument CaCallback to saveCa, capturing the preferences and listener;
     * nothing is saved until the requester invokes the callback.
     */
    private static void requestCa(SharedPreferences sp,
                                  CaUpdateListener listener,
                                  CaRequester requester) {
        requester.request((cert, sk, accountId) ->
                saveCa(sp, listener, cert, sk, accountId));
    }

    /**
     * Delivers the pair immediately on the caller's thread, then periodically on the timer's
     * background thread.
     */
    private static void scheduleCaUpdate(String caCert, String caSk,
                                         CaUpdateListener listener) {
        Log.v("IpCertHelper", "update IpCert");
        listener.onUpdate(caCert, caSk);

        // Cancelling the old timer stops its pending refreshes, so only one refresh timer exists
        // at a time.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.purge();
        // re-deliver the cert every six days
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onUpdate(caCert, caSk);
            }
        }, 518400000L,
                518400000L);
    }
}
