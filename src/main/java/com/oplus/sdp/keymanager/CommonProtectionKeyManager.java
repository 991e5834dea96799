/*
 * Keeps an AES class key that wraps and unwraps data encryption keys for the common protection
 * level, and stores that class key only in encrypted form. A 256-bit AES master key in
 * AndroidKeyStore under "__sdp_common_protection_master_key__" encrypts the class key with
 * AES-GCM. The result is saved as a JSON string of base64 iv, aad and ciphertext under
 * "sp_cp_class_key" in the "__sdp_key_manager_sp" preferences. The constructor creates both keys
 * when the master key is missing, and loadClassKey creates the class key on demand and decrypts it
 * for encrypt, decrypt and backupClassKey. restoreClassKey re-encrypts a backed-up class key under
 * the master key, and the creation and restore paths lock on the class object.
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
 * Class with method to generate and save CP (Common Protection) key (class key and master key).
 *
 * @hide
 */
class CommonProtectionKeyManager implements DataProtector, KeyBackupHandler {
    /**
     * Kept so loadClassKey can reopen the key-manager preferences when it must create the class
     * key; the Context passed to encrypt, decrypt, backupClassKey and restoreClassKey is used for
     * everything else.
     */
    private final Context context;

    /**
     * constructor.
     *
     * @param context app context.
     * @throws KeyOperationException if key initialize fail.
     * @throws JSONException if key initialize fail.
     */
    public CommonProtectionKeyManager(Context context) throws KeyOperationException, JSONException {
        final String TAG = "CommonProtectionKeyManager";
        this.context = context;
        // Double-checked: the unlocked test skips the lock once the master key exists, and the
        // repeat under the class lock stops a second thread from generating another master key and
        // overwriting the class key the first thread just wrote.
        if (!isMasterKeyInitialized()) {
            synchronized (CommonProtectionKeyManager.class) {
                if (!isMasterKeyInitialized()) {
                    LogUtils.d(TAG, "Common protection master kek have not been initial!");
                    KeyManagerPreferences preferences = new KeyManagerPreferences(context);
                    // Passing null makes saveClassKey draw a fresh random 32-byte class key;
                    // because the master key is absent, saveClassKey also generates it, and any
                    // earlier sp_cp_class_key value is replaced.
                    saveClassKey(preferences.getPreferences(), null);
                }
            }
        }
    }


    /**
     * decrypt sp_cp_class_key.
     *
     * @param secretClassKey secret class key.
     * @return value of secretClassKey.
     * @throws JSONException if json parse fail.
     * @throws KeyOperationException if key decryption fail.
     */
    private SecretKey decryptClassKey(String secretClassKey)
            throws KeyOperationException, JSONException {
        final String TAG = "CommonProtectionKeyManager";
        byte[] iv;
        byte[] aad;
        byte[] encryptedClassKey;
        try {
            // The string is the JSON written by saveClassKey; a non-JSON value or a missing field
            // raises JSONException, which is logged and rethrown unchanged so the caller sees a
            // parse failure rather than a key error.
            JSONObject json = new JSONObject(secretClassKey);
            iv = decodeBase64(json.getString("iv"));
            aad = decodeBase64(json.getString("aad"));
            encryptedClassKey = decodeBase64(json.getString("encrypted_class_key"));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse common protection class key from SharedPreferences value");
            throw e;
        }
        // The master key is read from AndroidKeyStore on every call; GCM checks its tag against
        // the stored aad, so an altered blob, a changed aad or a master key other than the one
        // that encrypted it fails here as KeyOperationException.
        SecretKey masterKey = KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        byte[] decryptedClassKey;
        try {
            decryptedClassKey = AesGcmCipher.decrypt(masterKey, encryptedClassKey, aad, iv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use common protection master kek to decrypt class key");
            throw new KeyOperationException(e);
        }
        // The raw bytes become an AES key of whatever length was stored: 32 bytes, that is
        // AES-256, for generated keys, or the length of a key brought back by restoreClassKey.
        return new SecretKeySpec(decryptedClassKey, "AES");
    }

    /**
     * write value into sp_cp_class_key in __sdp_key_manager_sp.
     *
     * @param preferences SharedPreferences.
     * @param classKey secret class key.
     * @throws KeyOperationException if key write fail.
     * @throws JSONException if json write fail.
     */
    private void saveClassKey(SharedPreferences preferences, SecretKey classKey)
            throws KeyOperationException, JSONException {
        final String TAG = "CommonProtectionKeyManager";
        byte[] encryptedClassKey;
        byte[] originalClassKey;
        // 12 bytes is the usual GCM nonce size; a fresh IV and 16 random aad bytes are drawn on
        // every save, so saving the same class key twice gives two different blobs.
        byte[] iv = new byte[12];
        byte[] aad = new byte[16];
        SecureRandom random = new SecureRandom();

        // Null means create a new class key of 32 random bytes (256 bits); otherwise the given
        // key's encoded bytes are wrapped as they are, which is how restoreClassKey stores a
        // backed-up key.
        if (classKey == null) {
            originalClassKey = new byte[32];
            random.nextBytes(originalClassKey);
        } else {
            originalClassKey = classKey.getEncoded();
        }
        random.nextBytes(aad);
        random.nextBytes(iv);
        // An existing master key is reused, so a restored class key is wrapped with the same
        // master key that decryptClassKey reads later; a new one is generated only when the
        // keystore has none.
        SecretKey masterKey = KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        if (masterKey == null) {
            masterKey = generateMasterKey();
        }
        try {
            encryptedClassKey = AesGcmCipher.encrypt(masterKey, originalClassKey, aad, iv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use common protection master kek to encrypt class key");
            throw new KeyOperationException(e);
        }
        // The field names must match the ones decryptClassKey reads back; renaming any of them
        // leaves already stored class keys unreadable.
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
        editor.putString("sp_cp_class_key", json.toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadClassKey that follows in this process already sees the new value.
        editor.apply();
    }

    /**
     * generate CP master key in key store.
     *
     * @throws KeyOperationException if key generate fail.
     */
    private SecretKey generateMasterKey() throws KeyOperationException {
        final String TAG = "CommonProtectionKeyManager";
        SecretKey masterKey;
        try {
            LogUtils.d(TAG, "Begin to generate common protection master kek in AndroidKeyStore");
            // The key is generated by the default AES provider and then imported into
            // AndroidKeyStore with setEntry, so the key returned to saveClassKey is this in-memory
            // object while later reads come from the keystore entry.
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            masterKey = generator.generateKey();
            KeyProtection.Builder builder =
                    new KeyProtection.Builder(
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            // GCM with no padding is the only mode this key is then allowed for, matching the
            // AES-GCM encryption and decryption of the class key in this class.
            builder.setBlockModes("GCM");
            builder.setEncryptionPaddings("NoPadding");
            // Needed because saveClassKey supplies its own IV; with randomized encryption
            // required, the keystore would refuse caller-chosen IVs for encryption.
            builder.setRandomizedEncryptionRequired(false);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before use; setEntry replaces
            // any entry already stored under the alias.
            keyStore.load(null);
            keyStore.setEntry(
                    "__sdp_common_protection_master_key__",
                    new KeyStore.SecretKeyEntry(masterKey),
                    builder.build());
        } catch (Exception e) {
            // Every failure, from a missing algorithm to a keystore error, is reported as
            // KeyOperationException with the cause attached.
            throw new KeyOperationException(
                    "Failed to generate common protection master kek in AndroidKeyStore", e);
        }
        return masterKey;
    }

    /**
     * getLevel.
     *
     * @return common protection level.
     */
    @Override
    public DataProtectionLevel getLevel() {
        return DataProtectionLevel.PROTECTION_LEVEL_CP;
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
        // The map must hold exactly three entries, read as "dek", "iv" and "aad"; only the count
        // is checked, so three entries under other names pass this test and give null values
        // below.
        if (dekMap.size() != 3) {
            throw new CipherOperationException(
                    "The input map size is wrong, the expected size is 3 but actual is "
                            + dekMap.size());
        }
        final byte[] dekBytes = dekMap.get("dek");
        final byte[] iv = dekMap.get("iv");
        final byte[] aad = dekMap.get("aad");
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        // Loading creates and stores a class key if none exists yet, so the first encrypt on a
        // fresh install fixes the class key that every later decrypt needs.
        SecretKey classKey = loadClassKey(preferences.getPreferences());
        byte[] encryptedDek;
        try {
            // IV and aad come from the caller and are not returned; the result map holds only
            // "encrypted_dek", so the caller must keep the same iv and aad for decrypt.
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
            // The class key is decrypted with the device master key and its raw bytes are
            // re-encrypted with RSA-OAEP under the given public key, so the backup can be opened
            // only with the matching private key, not with the master key.
            SecretKey classKey = loadClassKey(preferences.getPreferences());
            Cipher rsaCipher = Cipher.getInstance("RSA/None/OAEPPadding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedClassKey = rsaCipher.doFinal(classKey.getEncoded());
            // Stored as base64 under "backup_cp_secret_key" in the separate
            // "__bak_oplus_data_protect" file, replacing any earlier backup; an exception at any
            // earlier step is printed and turns into false with nothing written.
            SharedPreferences.Editor editorBackup = backupSP.edit();
            editorBackup.putString(
                    "backup_cp_secret_key",
                    encodeBase64(encryptedClassKey));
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
        // Same three-entry rule as encrypt, here read as "encrypted_dek", "iv" and "aad"; iv and
        // aad must equal the values used when the DEK was encrypted.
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
        byte[] plainDek;
        try {
            // GCM authentication makes a wrong class key, iv or aad, or altered ciphertext, fail
            // here as CipherOperationException instead of returning wrong bytes.
            plainDek = AesGcmCipher.decrypt(classKey, encryptedDek, aad, iv);
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }
        Map<String, byte[]> resultMap = new HashMap<>();
        resultMap.put("dek", plainDek);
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
        final String TAG = "CommonProtectionKeyManager";
        KeyManagerPreferences preferences = new KeyManagerPreferences(context);
        SharedPreferences backupSP =
                context.getSharedPreferences(
                        "__bak_oplus_data_protect", Context.MODE_PRIVATE);
        String encryptedClassKey =
                backupSP.getString("backup_cp_secret_key", "");
        // A missing backup counts as success because there is nothing to restore, and the current
        // class key is left as it is.
        if (encryptedClassKey.equals("")) {
            Log.e(
                    TAG,
                    "__bak_oplus_data_protect not contain encrypted common protection class key. "
                            + "No need to restore.");
            return true;
        }
        try {
            Cipher rsaCipher = Cipher.getInstance("RSA/None/OAEPPadding");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The base64 value is decoded and RSA-OAEP decrypted with the private key matching the
            // public key used by backupClassKey; a wrong key or a corrupted value throws, and
            // false is returned with the stored class key unchanged.
            byte[] decryptedClassKey = rsaCipher.doFinal(decodeBase64(encryptedClassKey));
            SecretKey classKey = new SecretKeySpec(decryptedClassKey, "AES");
            // The lock orders this write with class-key creation in the constructor and
            // loadClassKey; sp_cp_class_key is overwritten with the restored key, wrapped under
            // the existing master key.
            synchronized (CommonProtectionKeyManager.class) {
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
     * @return return value of sp_cp_class_key.
     * @throws KeyOperationException if load fail.
     * @throws JSONException if json write fail.
     */
    public SecretKey loadClassKey(SharedPreferences preferences)
            throws KeyOperationException, JSONException {
        // The first test uses the caller's preferences; under the lock the check is repeated on a
        // fresh handle to "__sdp_key_manager_sp", so two threads cannot both create a class key.
        if (!preferences.contains("sp_cp_class_key")) {
            synchronized (CommonProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences =
                        new KeyManagerPreferences(context);
                if (!keyManagerPreferences
                        .getPreferences()
                        .contains("sp_cp_class_key")) {
                    saveClassKey(keyManagerPreferences.getPreferences(), null);
                }
            }
        }
        String secretClassKey =
                preferences.getString("sp_cp_class_key", "");
        // A present but empty value cannot be decrypted, so it is reported as a deleted key
        // instead of being passed to the JSON parser.
        if (secretClassKey.equals("")) {
            throw new KeyOperationException(
                    "Common protection secret class key has been deleted in shared prefs.");
        }
        return decryptClassKey(secretClassKey);
    }

    /**
     * isMasterKeyInitialized.
     *
     * @return if master key init.
     * @throws KeyOperationException if get key fail.
     */
    public boolean isMasterKeyInitialized() throws KeyOperationException {
        final String TAG = "CommonProtectionKeyManager";
        LogUtils.d(TAG, "CommonProtectionKeyManager init");
        // True only when the keystore lookup returns a key; it checks the master key alone, not
        // whether sp_cp_class_key exists.
        return KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__")
                != null;
    }
}
