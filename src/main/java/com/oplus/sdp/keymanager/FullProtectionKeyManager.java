/*
 * Keeps the AES class key for the full protection level, which wraps and unwraps data encryption
 * keys, and stores it only encrypted under a 256-bit AndroidKeyStore master key at
 * "__sdp_full_protection_master_key__" that is usable only while the device is unlocked. The class
 * key is AES-GCM encrypted and saved as JSON of base64 iv, aad and ciphertext under
 * "sp_fp_class_key" in "__sdp_key_manager_sp". Every save generates a new master key and replaces
 * the old one, so the keystore entry and the stored blob change together. The constructor,
 * creation on demand in loadClassKey, and restoreClassKey all go through that save under the class
 * lock, and loadClassKey also reads and decrypts under the same lock for encrypt, decrypt and
 * backupClassKey.
 */
package com.oplus.sdp.keymanager;

import static com.oplus.sdp.crypto3.Base64Utils.decodeBase64;
import static com.oplus.sdp.crypto3.Base64Utils.encodeBase64;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Log;

import com.oplus.sdp.crypto.AesGcmCipher;
import com.oplus.sdp.crypto3.KeyUtils;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with method to generate and save FP (Full Protection) key (class key and master key).
 *
 * @hide
 */
class FullProtectionKeyManager implements DataProtector, KeyBackupHandler {
    /**
     * Kept so loadClassKey can reopen the key-manager preferences when it must create the class
     * key; the Context passed to the other public methods is used for everything else.
     */
    private final Context context;

    /**
     * constructor.
     *
     * @param context app context.
     * @throws KeyOperationException if key initialize fail.
     * @throws JSONException if key initialize fail.
     */
    public FullProtectionKeyManager(Context context) throws KeyOperationException, JSONException {
        this.context = context;
        // Double-checked: the unlocked test avoids the lock once the master key exists, and the
        // repeat under the class lock keeps a second thread from generating another master key and
        // class key.
        if (!isMasterKeyInitialized()) {
            synchronized (FullProtectionKeyManager.class) {
                if (!isMasterKeyInitialized()) {
                    KeyManagerPreferences preferences = new KeyManagerPreferences(context);
                    // With the master key missing, saveClassKey creates a random 32-byte class key
                    // and a new master key, and overwrites any earlier sp_fp_class_key value.
                    saveClassKey(preferences.getPreferences(), null);
                }
            }
        }
    }

    /**
     * write value into sp_fp_class_key in __sdp_key_manager_sp.
     *
     * @param preferences SharedPreferences.
     * @param classKey secret class key.
     * @throws KeyOperationException if key write fail.
     * @throws JSONException if json write fail.
     */
    private void saveClassKey(SharedPreferences preferences, SecretKey classKey)
            throws KeyOperationException, JSONException {
        final String TAG = "FullProtectionKeyManager";
        byte[] encryptedClassKey;
        byte[] originalClassKey;
        // 12 bytes is the usual GCM nonce size; a fresh IV and 16 random aad bytes are drawn on
        // every save, so the same class key never produces the same blob twice.
        byte[] iv = new byte[12];
        byte[] aad = new byte[16];
        SecureRandom random = new SecureRandom();

        // Null means create a new 32-byte (256-bit) class key; otherwise the given key's encoded
        // bytes are wrapped as they are, as restoreClassKey does.
        if (classKey == null) {
            originalClassKey = new byte[32];
            random.nextBytes(originalClassKey);
        } else {
            originalClassKey = classKey.getEncoded();
        }
        random.nextBytes(aad);
        random.nextBytes(iv);
        // Each save generates a new master key and replaces the keystore entry, so a blob written
        // by an earlier save can no longer be decrypted; that is why the blob is rewritten right
        // after, and why readers hold the class lock while decrypting.
        SecretKey masterKey = generateMasterKey();
        try {
            encryptedClassKey = AesGcmCipher.encrypt(masterKey, originalClassKey, aad, iv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use full protection master key to encrypt class key");
            throw new KeyOperationException(e);
        }
        // The field names must match the ones decryptClassKey reads back; renaming any of them
        // leaves stored class keys unreadable.
        JSONObject json = new JSONObject();
        try {
            json.put("iv", encodeBase64(iv));
            json.put("aad", encodeBase64(aad));
            json.put("encrypted_class_key", encodeBase64(encryptedClassKey));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to construct json object");
            throw e;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_fp_class_key", json.toString());
        // commit() writes to disk before returning, so the stored blob matches the new master key
        // held in the keystore.
        editor.commit();
    }

    /**
     * generate FP master key in key store.
     *
     * @throws KeyOperationException if key generate fail.
     */
    private SecretKey generateMasterKey() throws KeyOperationException {
        final String TAG = "FullProtectionKeyManager";
        SecretKey masterKey;
        try {
            LogUtils.d(TAG, "Begin to generate full protection master kek in AndroidKeyStore");
            // The key is generated by the default AES provider and then imported into
            // AndroidKeyStore, so saveClassKey encrypts with this in-memory object while later
            // reads come from the keystore entry.
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            masterKey = generator.generateKey();
            KeyProtection.Builder builder =
                    new KeyProtection.Builder(
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes("GCM");
            builder.setEncryptionPaddings("NoPadding");
            // The keystore refuses to use this key while the device is locked, so decrypting the
            // class key, and with it encrypt, decrypt and backupClassKey, can succeed only after
            // the user unlocks.
            builder.setUnlockedDeviceRequired(true);
            // Needed because saveClassKey supplies its own IV; with randomized encryption
            // required, the keystore would refuse caller-chosen IVs.
            builder.setRandomizedEncryptionRequired(false);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before use; setEntry overwrites
            // the previous master key under the same alias.
            keyStore.load(null);
            keyStore.setEntry(
                    "__sdp_full_protection_master_key__",
                    new KeyStore.SecretKeyEntry(masterKey),
                    builder.build());
        } catch (Exception e) {
            throw new KeyOperationException(
                    "Failed to generate full protection master kek in AndroidKeyStore", e);
        }
        return masterKey;
    }

    /**
     * getLevel.
     *
     * @return full protection level.
     */
    @Override
    public DataProtectionLevel getLevel() {
        return DataProtectionLevel.PROTECTION_LEVEL_FP;
    }

    /**
     * encrypt.
     *
     * @param context Application context.
     * @param dekMap dek result map.
     * @return encrypt result map.
     * @throws JSONException if json write fail.
     * @throws KeyOperationException if key operation fail.
     * @throws CipherOperationException if cipher operation fail.
     */
    @Override
    public Map<String, byte[]> encrypt(Context context, Map<String, byte[]> dekMap)
            throws JSONException, KeyOperationException, CipherOperationException {
        // Exactly three entries are required, read as "dek", "iv" and "aad"; only the count is
        // checked, so three entries under other names give null values below.
        if (dekMap.size() != 3) {
            throw new CipherOperationException(
                    "The input map size is wrong, the expected size is 3 but actual is "
                            + dekMap.size());
        }
        final byte[] dekBytes = dekMap.get("dek");
        final byte[] iv = dekMap.get("iv");
        final byte[] aad = dekMap.get("aad");
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        // Loading creates and stores a class key if none exists yet, so the first encrypt fixes
        // the class key that every later decrypt needs.
        SecretKey classKey = loadClassKey(preferences.getPreferences());
        byte[] encryptedDek;
        try {
            // IV and aad come from the caller and are not returned; only "encrypted_dek" is, so
            // the caller must keep the same iv and aad for decrypt.
            encryptedDek = AesGcmCipher.encrypt(classKey, dekBytes, aad, iv);
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }
        Map<String, byte[]> resultMap = new HashMap<>();
        resultMap.put("encrypted_dek", encryptedDek);
        return resultMap;
    }

    /**
     * backupClassKey.
     *
     * @param context Application context.
     * @param publicKey rsa public key.
     * @return backup result.
     */
    @Override
    public boolean backupClassKey(Context context, PublicKey publicKey) {
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        SharedPreferences backupSP =
                context.getSharedPreferences(
                        "__bak_oplus_data_protect", Context.MODE_PRIVATE);
        try {
            // The class key is decrypted with the master key and its raw bytes are re-encrypted
            // with RSA-OAEP under the public key, so the backup does not depend on the device
            // master key, which changes on every save.
            SecretKey secretKey = loadClassKey(preferences.getPreferences());
            Cipher rsaCipher = Cipher.getInstance("RSA/None/OAEPPadding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedSecretKey = rsaCipher.doFinal(secretKey.getEncoded());
            // Stored as base64 under "backup_fp_secret_key" in "__bak_oplus_data_protect",
            // replacing any earlier backup; an exception at any earlier step is printed and turns
            // into false with nothing written.
            SharedPreferences.Editor editorBackup = backupSP.edit();
            editorBackup.putString(
                    "backup_fp_secret_key",
                    encodeBase64(encryptedSecretKey));
            editorBackup.apply();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * decrypt.
     *
     * @param context Application context.
     * @param encryptDekMap encrypt dek result map.
     * @return decrypt result map.
     * @throws CipherOperationException if cipher fail.
     * @throws JSONException if json write fail.
     * @throws KeyOperationException if key operation fail.
     */
    @Override
    public Map<String, byte[]> decrypt(Context context, Map<String, byte[]> encryptDekMap)
            throws CipherOperationException, JSONException, KeyOperationException {
        // Same three-entry rule as encrypt, read here as "encrypted_dek", "iv" and "aad", which
        // must match the values used when encrypting.
        if (encryptDekMap.size() != 3) {
            throw new CipherOperationException(
                    "The input map size is wrong, the expected size is 3 but actual is "
                            + encryptDekMap.size());
        }
        final byte[] encryptedDek = encryptDekMap.get("encrypted_dek");
        final byte[] iv = encryptDekMap.get("iv");
        final byte[] aad = encryptDekMap.get("aad");
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        SecretKey classKey = loadClassKey(preferences.getPreferences());
        byte[] dekBytes;
        try {
            // GCM authentication makes a wrong class key, iv or aad, or altered ciphertext, fail
            // here as CipherOperationException rather than returning wrong bytes.
            dekBytes = AesGcmCipher.decrypt(classKey, encryptedDek, aad, iv);
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }
        Map<String, byte[]> resultMap = new HashMap<>();
        resultMap.put("dek", dekBytes);
        return resultMap;
    }

    /**
     * restoreClassKey.
     *
     * @param context Application context.
     * @param privateKey rsa private key.
     * @return restore result.
     */
    @Override
    public boolean restoreClassKey(Context context, PrivateKey privateKey) {
        final String TAG = "FullProtectionKeyManager";
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        SharedPreferences backupSP =
                context.getSharedPreferences(
                        "__bak_oplus_data_protect", Context.MODE_PRIVATE);
        String encryptedClassKey =
                backupSP.getString("backup_fp_secret_key", "");
        // A missing backup counts as success because there is nothing to restore, and the current
        // keys stay as they are.
        if (encryptedClassKey.equals("")) {
            Log.e(
                    TAG,
                    "__bak_oplus_data_protect not contain encrypted full protection class key. "
                            + "No need to restore.");
            return true;
        }
        try {
            Cipher rsaCipher = Cipher.getInstance("RSA/None/OAEPPadding");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Decoded from base64 and RSA-OAEP decrypted with the private key matching
            // backupClassKey's public key; a wrong key or corrupted value throws, and false is
            // returned before any stored key changes.
            byte[] decryptedClassKey = rsaCipher.doFinal(decodeBase64(encryptedClassKey));
            SecretKey classKey = new SecretKeySpec(decryptedClassKey, "AES");
            // Under the lock, saveClassKey generates a new master key and rewrites sp_fp_class_key
            // with the restored key, so loadClassKey cannot read between the keystore change and
            // the preferences write.
            synchronized (FullProtectionKeyManager.class) {
                saveClassKey(preferences.getPreferences(), classKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * loadClassKey.
     *
     * @param preferences SharedPreferences.
     * @return decrypt value of sp_fp_class_key.
     * @throws KeyOperationException if load fail.
     * @throws JSONException if json write fail.
     */
    public SecretKey loadClassKey(SharedPreferences preferences)
            throws KeyOperationException, JSONException {
        // The first test uses the caller's preferences; under the lock the check is repeated on a
        // fresh handle to "__sdp_key_manager_sp", so two threads cannot both create a class key.
        if (!preferences.contains("sp_fp_class_key")) {
            synchronized (FullProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences =
                        new KeyManagerPreferences(context);
                if (!keyManagerPreferences
                        .getPreferences()
                        .contains("sp_fp_class_key")) {
                    saveClassKey(keyManagerPreferences.getPreferences(), null);
                }
            }
        }
        // The read and the decrypt hold the lock too, so a blob from one save is never paired with
        // the master key of another while restoreClassKey or a creation path is replacing both.
        synchronized (FullProtectionKeyManager.class) {
            String secretClassKey =
                    preferences.getString("sp_fp_class_key", "");
            // A present but empty value cannot be decrypted, so it is reported as a deleted key
            // instead of being passed to the JSON parser.
            if (secretClassKey.equals("")) {
                throw new KeyOperationException(
                        "Full protection secret class key has been deleted in shared prefs.");
            }
            return decryptClassKey(secretClassKey);
        }
    }


    /**
     * isMasterKeyInitialized.
     *
     * @return if master key init.
     * @throws KeyOperationException if get key fail.
     */
    public boolean isMasterKeyInitialized() throws KeyOperationException {
        final String TAG = "FullProtectionKeyManager";
        LogUtils.d(TAG, "FullProtectionKeyManager init");
        // True only when the keystore lookup returns a key; the class key in preferences is not
        // checked.
        return KeyUtils.getKeyFromKeystore("__sdp_full_protection_master_key__")
                != null;
    }

    /**
     * decrypt sp_fp_class_key.
     *
     * @param secretClassKey secret class key.
     * @return value of secretClassKey.
     * @throws JSONException if json parse fail.
     * @throws KeyOperationException if key decryption fail.
     */
    private SecretKey decryptClassKey(String secretClassKey)
            throws KeyOperationException, JSONException {
        final String TAG = "FullProtectionKeyManager";
        byte[] iv;
        byte[] aad;
        byte[] encryptedClassKey;
        try {
            // The string is the JSON written by saveClassKey; a non-JSON value or a missing field
            // raises JSONException, which is logged and rethrown unchanged.
            JSONObject json = new JSONObject(secretClassKey);
            iv = decodeBase64(json.getString("iv"));
            aad = decodeBase64(json.getString("aad"));
            encryptedClassKey = decodeBase64(json.getString("encrypted_class_key"));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse full protection class key from SharedPreferences value");
            throw e;
        }
        // The current master key is read from the keystore; because saveClassKey replaces it on
        // each save, only the blob from the latest save decrypts, and any GCM failure is reported
        // as KeyOperationException.
        SecretKey masterKey =
                KeyUtils.getKeyFromKeystore("__sdp_full_protection_master_key__");
        byte[] decryptedClassKey;
        try {
            decryptedClassKey = AesGcmCipher.decrypt(masterKey, encryptedClassKey, aad, iv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use full protection master kek to decrypt class key");
            throw new KeyOperationException(e);
        }
        // The raw bytes become an AES key of the stored length: 32 bytes for generated keys, or
        // the length of a restored key.
        return new SecretKeySpec(decryptedClassKey, "AES");
    }
}
