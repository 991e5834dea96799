/*
 * Keeps an elliptic-curve class key pair for read protection and uses it to wrap and unwrap data
 * keys. The pair is stored as one JSON value in SharedPreferences. Its private half is
 * AES-GCM-wrapped by a read-protection master key held in AndroidKeyStore, and its public half by
 * a separate common master key. encrypt agrees a one-off ECDH secret between a temporary key pair
 * and the public class key and uses it as an AES-GCM key for the data key; decrypt rebuilds the
 * same secret from the private class key and the returned temporary public key. backupClassKey and
 * restoreClassKey move both class keys through a second preferences file under RSA-OAEP, and
 * class-key creation is guarded by a lock on the class object.
 */
package com.oplus.sdp.keymanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Log;

import com.oplus.sdp.crypto.AesGcmCipher;
import com.oplus.sdp.crypto.EcdhKeyDerivation;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.crypto3.KeyUtils;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

class ReadProtectionKeyManager implements DataProtector, KeyBackupHandler {
    private static final String TAG = "ReadProtectionKeyManager";
    /**
     * 16 random bytes of GCM associated data per wrap; the AAD is stored beside the ciphertext and
     * must be passed back unchanged to decrypt.
     */
    private static final int AAD_LENGTH = 16;
    /**
     * 12-byte IV, the usual GCM nonce length; storeClassKeys draws a fresh random one for each
     * wrap.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static final String ELLIPTIC_CURVE_NAME = "secp256r1";
    private static final String RSA_TRANSFORMATION = "RSA/None/OAEPPadding";
    /**
     * Preference key of the JSON value that holds both wrapped class keys together with their IVs
     * and AADs.
     */
    private static final String READ_PROTECTION_CLASS_KEY_PREF = "sp_rp_class_key";
    private static final String PRIVATE_KEY_IV_FIELD = "priv_iv";
    private static final String PRIVATE_KEY_AAD_FIELD = "priv_aad";
    private static final String ENCRYPTED_PRIVATE_KEY_FIELD = "encrypted_priv_key";
    private static final String PUBLIC_KEY_IV_FIELD = "pub_iv";
    private static final String PUBLIC_KEY_AAD_FIELD = "pub_aad";
    private static final String ENCRYPTED_PUBLIC_KEY_FIELD = "encrypted_pub_key";
    /**
     * Name of the separate SharedPreferences file that holds the RSA-encrypted backup written by
     * backupClassKey and read by restoreClassKey.
     */
    private static final String BAK_OPLUSDATAPROTECT_PREF = "__bak_oplus_data_protect";
    private static final String BakRP_RP_Public_Key_Pref = "backup_rp_public_key";
    private static final String BakRP_RP_Private_Key_Pref = "backup_rp_private_key";
    /**
     * Map keys shared by encrypt and decrypt: callers pass dek, iv and aad to encrypt, and pass
     * encrypted_dek, iv, aad and temp_ec_pub_key to decrypt.
     */
    private static final String DP_KEY_MAP_FIELD = "dek";
    private static final String DP_IV_MAP_FIELD = "iv";
    private static final String DP_AAD_MAP_FIELD = "aad";
    private static final String DP_ENCRYPTED_KEY_MAP_FIELD = "encrypted_dek";
    private static final String DP_TEMP_PUBLIC_KEY_MAP_FIELD = "temp_ec_pub_key";
    /**
     * Used when the class keys must be created lazily in getPrivateClassKey and getPublicClassKey,
     * and when the common master key is missing in storeClassKeys.
     */
    private final Context appContext;

    /**
     * Makes a new P-256 key pair, both for the long-lived class keys and for the one-off pair of
     * every encrypt call; any provider failure is rethrown as KeyOperationException.
     */
    private KeyPair generateEcKeyPair()
            throws KeyOperationException {
        try {
            KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC);
            keyPairGenerator.initialize(
                    new ECGenParameterSpec(ELLIPTIC_CURVE_NAME));
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyOperationException("Failed to generate read protection ec class key pair.", e);
        }
    }

    /**
     * Wraps a class key pair and writes it under READ_PROTECTION_CLASS_KEY_PREF. A null keyPair
     * means a new pair is generated; a non-null one, as passed by restoreClassKey, is stored as
     * given. All six JSON fields are filled before the single preference write, so a failure part
     * way leaves the old value in place.
     */
    private void storeClassKeys(SharedPreferences currentPreferences, KeyPair keyPair)
            throws KeyOperationException, JSONException {
        byte[] gcmAad = new byte[AAD_LENGTH];
        byte[] gcmIv = new byte[GCM_IV_LENGTH];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(gcmAad);
        sr.nextBytes(gcmIv);
        KeyPair generatedKeyPair;
        if (keyPair == null) generatedKeyPair = this.generateEcKeyPair();
        else generatedKeyPair = keyPair;
        // The private class key is wrapped with a new read protection master key
        SecretKey masterKek = generateMasterKek();
        byte[] encryptedEcPriv = null;
        try {
            // This encoded form is what loadPrivateClassKey later hands to
            // KeyUtils.parsePrivateKey.
            encryptedEcPriv = AesGcmCipher.encrypt(masterKek,
                    generatedKeyPair.getPrivate().getEncoded(), gcmAad, gcmIv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use read protection master key to encrypt class key");
            throw new KeyOperationException(e);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The IV and AAD are stored in Base64 next to the ciphertext because GCM decryption
            // needs exactly the same values.
            jsonObject.put(PRIVATE_KEY_IV_FIELD, Base64Utils.encodeBase64(gcmIv));
            jsonObject.put(PRIVATE_KEY_AAD_FIELD, Base64Utils.encodeBase64(gcmAad));
            jsonObject.put(ENCRYPTED_PRIVATE_KEY_FIELD,
                    Base64Utils.encodeBase64(encryptedEcPriv));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to construct json object");
            throw e;
        }

        // The public class key is wrapped with the common protection master key, using a fresh AAD and IV
        sr.nextBytes(gcmAad);
        sr.nextBytes(gcmIv);

        SecretKey commonMaterKey =
                KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        if (commonMaterKey == null) {
            // Only the construction matters here: the instance is not kept, and the keystore
            // lookup is repeated right after it.
            new CommonProtectionKeyManager(appContext);
            commonMaterKey =
                    KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        }

        byte[] encryptedAuthenticationPub = null;
        try {
            // The public key is wrapped under the common master key, not the read-protection one,
            // so loadPublicClassKey, and through it encrypt, never use the read-protection master
            // key.
            encryptedAuthenticationPub = AesGcmCipher.encrypt(commonMaterKey,
                    generatedKeyPair.getPublic().getEncoded(), gcmAad, gcmIv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use read protection master key to encrypt class key");
            throw new KeyOperationException(e);
        }
        try {
            jsonObject.put(PUBLIC_KEY_IV_FIELD, Base64Utils.encodeBase64(gcmIv));
            jsonObject.put(PUBLIC_KEY_AAD_FIELD, Base64Utils.encodeBase64(gcmAad));
            jsonObject.put(ENCRYPTED_PUBLIC_KEY_FIELD,
                    Base64Utils.encodeBase64(encryptedAuthenticationPub));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to construct json object");
            throw e;
        }

        SharedPreferences.Editor editor = currentPreferences.edit();
        editor.putString(READ_PROTECTION_CLASS_KEY_PREF, jsonObject.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getString on the same preferences already sees the new value.
        editor.apply();
    }

    /**
     * Reverses the private-key half of storeClassKeys: it reads priv_iv, priv_aad and
     * encrypted_priv_key, unwraps with the read-protection master key and parses the result. A
     * missing field throws JSONException. A wrong key, IV or AAD, or an altered ciphertext, makes
     * GCM authentication fail, and that surfaces as KeyOperationException.
     */
    private PrivateKey loadPrivateClassKey(String jsonString)
            throws KeyOperationException, JSONException {
        byte[] gcmIv = null;
        byte[] gcmAad = null;
        byte[] encryptedEcPriv = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            gcmIv = Base64Utils.decodeBase64(jsonObject.getString(PRIVATE_KEY_IV_FIELD));
            gcmAad = Base64Utils.decodeBase64(jsonObject.getString(PRIVATE_KEY_AAD_FIELD));
            encryptedEcPriv = Base64Utils.decodeBase64(jsonObject.getString(ENCRYPTED_PRIVATE_KEY_FIELD));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse read protection class key from SharedPreferences value");
            throw e;
        }

        SecretKey masterKek = KeyUtils.getKeyFromKeystore("__sdp_read_protection_master_key__");

        byte[] decryptedEcPriv = null;
        try {
            decryptedEcPriv = AesGcmCipher.decrypt(masterKek, encryptedEcPriv, gcmAad, gcmIv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use read protection master key to decrypt class key");
            throw new KeyOperationException(e);
        }

        return KeyUtils.parsePrivateKey(decryptedEcPriv);
    }

    /**
     * Mirror of loadPrivateClassKey for the pub_* fields, unwrapping with the common master key
     * instead of the read-protection master key.
     */
    private PublicKey loadPublicClassKey(String jsonString)
            throws KeyOperationException, JSONException {
        byte[] gcmIv = null;
        byte[] gcmAad = null;
        byte[] encryptedEcPub = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            gcmIv = Base64Utils.decodeBase64(jsonObject.getString(PUBLIC_KEY_IV_FIELD));
            gcmAad = Base64Utils.decodeBase64(jsonObject.getString(PUBLIC_KEY_AAD_FIELD));
            encryptedEcPub = Base64Utils.decodeBase64(jsonObject.getString(ENCRYPTED_PUBLIC_KEY_FIELD));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse read protection class key from SharedPreferences value");
            throw e;
        }

        SecretKey commonMasterKey =
                KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");

        byte[] decryptedEcPriv = null;
        try {
            decryptedEcPriv = AesGcmCipher.decrypt(commonMasterKey, encryptedEcPub, gcmAad, gcmIv);
        } catch (Exception e) {
            Log.e(TAG, "Failed to use read protection master key to decrypt class key");
            throw new KeyOperationException(e);
        }

        return KeyUtils.parsePublicKey(decryptedEcPriv);
    }

    /**
     * Creates a 256-bit AES key in software and imports it into AndroidKeyStore under the
     * read-protection alias, limited to GCM with no padding. It returns the in-memory key so
     * storeClassKeys can wrap with it right away.
     */
    private SecretKey generateMasterKek()
            throws KeyOperationException {
        try {
            LogUtils.d(TAG, "Begin to generate read protection master kek in AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
            keyGenerator.init(256);
            SecretKey key = keyGenerator.generateKey();

            KeyProtection.Builder builder = new KeyProtection.Builder(
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);
            // Keystore use of the imported entry is limited to times when the device is unlocked.
            builder.setUnlockedDeviceRequired(true);
            // The caller passes its own IV to AesGcmCipher, and the keystore rejects caller-chosen
            // IVs for encryption unless randomized encryption is switched off.
            builder.setRandomizedEncryptionRequired(false);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, here with null, before entries can be
            // read or written.
            keyStore.load(null);
            keyStore.setEntry("__sdp_read_protection_master_key__",
                    new KeyStore.SecretKeyEntry(key), builder.build());
            return key;
        } catch (Exception e) {
            throw new KeyOperationException("Failed to generate read protection master kek in AndroidKeyStore", e);
        }
    }

    /**
     * Creates the class keys on first use. Initialization is judged by the keystore master key,
     * not by the preference. The check is repeated inside the class lock, so two threads racing
     * here store keys only once.
     */
    public ReadProtectionKeyManager(Context context)
            throws KeyOperationException, JSONException {
        appContext = context;
        if (!isInitialized()) {
            synchronized (ReadProtectionKeyManager.class) {
                if (!isInitialized()) {
                    SharedPreferences currentPreferences = new KeyManagerPreferences(context).getPreferences();
                    storeClassKeys(currentPreferences, null);
                }
            }
        }
    }

    @Override
    public DataProtectionLevel getLevel() {
        return DataProtectionLevel.PROTECTION_LEVEL_RP;
    }

    /**
     * Encrypts a data key with a key agreed between a temporary EC key pair and the public class key.
     * @param appContext The application context.
     * @param input The data key, IV and AAD.
     * @return A map that contains the encrypted data key and the temporary EC public key.
     * @throws JSONException On an error parsing the stored class key.
     * @throws KeyOperationException On an error obtaining key material.
     * @throws CipherOperationException On an error encrypting the data.
     */
    @Override
    public Map<String, byte[]> encrypt(Context appContext, Map<String, byte[]> input)
            throws JSONException, KeyOperationException, CipherOperationException {
        // Exactly three entries are required, read by name as dek, iv and aad.
        if (input.size() != 3) {
            throw new CipherOperationException("The input map size is wrong, the expected size is 3 but actual is " + input.size());
        }

        byte[] originalDataKey = input.get(DP_KEY_MAP_FIELD);
        byte[] gcmIv = input.get(DP_IV_MAP_FIELD);
        byte[] gcmAad = input.get(DP_AAD_MAP_FIELD);

        KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(appContext);
        PublicKey publicClassKey = this.getPublicClassKey(keyManagerPreferences.getPreferences());
        // A new temporary pair per call gives every wrapped data key its own ECDH secret; its
        // public half is returned so decrypt can rebuild the secret.
        KeyPair tempKeyPair = this.generateEcKeyPair();
        // ECDH is symmetric: the temporary private key with the class public key yields the same
        // secret that decrypt gets from the class private key with the temporary public key.
        byte[] delta_rp =
                EcdhKeyDerivation.deriveKey((ECPrivateKey) tempKeyPair.getPrivate(), publicClassKey);
        // The shared secret is used directly as the AES key, so its length from deriveKey
        // must be a valid AES key size (16, 24 or 32 bytes).
        SecretKey tempDataEncryptionKey = new SecretKeySpec(delta_rp, KeyProperties.KEY_ALGORITHM_AES);

        byte[] encryptedDataKey = null;
        try {
            encryptedDataKey = AesGcmCipher.encrypt(tempDataEncryptionKey, originalDataKey, gcmAad, gcmIv);
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }

        // IV and AAD are not returned. The caller must keep them and pass them back to decrypt
        // together with these two entries, making the four entries decrypt expects.
        Map<String, byte[]> output = new HashMap<>();
        output.put(DP_ENCRYPTED_KEY_MAP_FIELD, encryptedDataKey);
        output.put(DP_TEMP_PUBLIC_KEY_MAP_FIELD, tempKeyPair.getPublic().getEncoded());

        return output;
    }

    @Override
    public boolean backupClassKey(Context appContext, PublicKey publicKey) {
        SharedPreferences sharedPref = new KeyManagerPreferences(appContext).getPreferences();
        SharedPreferences sharedPrefBak = appContext.getSharedPreferences(BAK_OPLUSDATAPROTECT_PREF, Context.MODE_PRIVATE);
        try {
            // Encrypt the read protection class keys using the RSA public key.
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            PublicKey readProtectionPublicClassKey = this.getPublicClassKey(sharedPref);
            // If the class-key preference is absent, these getters first create and store a new
            // pair, so the backup then holds freshly made keys.
            PrivateKey readProtectionPrivateClassKey = this.getPrivateClassKey(sharedPref);

            // doFinal returns the cipher to its initialized state, so the same instance encrypts
            // the second key. Each encoded key must fit in one RSA-OAEP block, so the RSA modulus
            // must be large enough for the encoded private key.
            byte[] encryptedReadProtectionPublicKey = cipher.doFinal(readProtectionPublicClassKey.getEncoded());
            byte[] encryptedReadProtectionPrivateKey = cipher.doFinal(readProtectionPrivateClassKey.getEncoded());

            SharedPreferences.Editor editor = sharedPrefBak.edit();
            editor.putString(BakRP_RP_Public_Key_Pref, Base64Utils.encodeBase64(encryptedReadProtectionPublicKey));
            editor.putString(BakRP_RP_Private_Key_Pref, Base64Utils.encodeBase64(encryptedReadProtectionPrivateKey));
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Map<String, byte[]> decrypt(Context appContext, Map<String, byte[]> encryptedData)
            throws CipherOperationException, JSONException, KeyOperationException {
        if (encryptedData.size() != 4) {
            throw new CipherOperationException("The input map size is wrong, the expected size is 4 but actual is " + encryptedData.size());
        }

        byte[] encryptedDataKey = encryptedData.get(DP_ENCRYPTED_KEY_MAP_FIELD);
        byte[] gcmIv = encryptedData.get(DP_IV_MAP_FIELD);
        byte[] gcmAad = encryptedData.get(DP_AAD_MAP_FIELD);
        byte[] temp_rp_pub = encryptedData.get(DP_TEMP_PUBLIC_KEY_MAP_FIELD);

        KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(appContext);
        // Unlike encrypt, this needs the private class key and so depends on the read-protection
        // master key in AndroidKeyStore.
        PrivateKey privateClassKey = this.getPrivateClassKey(keyManagerPreferences.getPreferences());
        PublicKey tempECPublicKey = KeyUtils.parsePublicKey(temp_rp_pub);
        byte[] delta_rp =
                EcdhKeyDerivation.deriveKey(privateClassKey, tempECPublicKey);
        SecretKey tempDataEncryptionKey = new SecretKeySpec(delta_rp, KeyProperties.KEY_ALGORITHM_AES);

        byte[] originalDataKey = null;
        try {
            // A wrong IV, AAD or temporary key, or an altered ciphertext, fails GCM authentication
            // and is rethrown as CipherOperationException.
            originalDataKey = AesGcmCipher.decrypt(tempDataEncryptionKey, encryptedDataKey, gcmAad, gcmIv);
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }

        Map<String, byte[]> output = new HashMap<>();
        output.put(DP_KEY_MAP_FIELD, originalDataKey);

        return output;
    }

    @Override
    public boolean restoreClassKey(Context appContext, PrivateKey privateKey) {
        SharedPreferences sharedPref = new KeyManagerPreferences(appContext).getPreferences();
        SharedPreferences sharedPrefBak = appContext.getSharedPreferences(BAK_OPLUSDATAPROTECT_PREF, Context.MODE_PRIVATE);
        String encryptedRpPublicKeyString = sharedPrefBak.getString(BakRP_RP_Public_Key_Pref, "");
        String encryptedRpPrivateKeyString = sharedPrefBak.getString(BakRP_RP_Private_Key_Pref, "");

        // Both backup values must be present; if either is empty there is nothing to restore and
        // the method reports success.
        if (!encryptedRpPrivateKeyString.equals("") && !encryptedRpPublicKeyString.equals("")) {
            try {
                PublicKey transformedPublicClassKey = null;
                PrivateKey transformedPrivateClassKey = null;
                // Decrypt the read protection class keys using the RSA private key.
                Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] decryptedReadProtectionPublicKey = cipher.doFinal(Base64Utils.decodeBase64(encryptedRpPublicKeyString));
                byte[] decryptedReadProtectionPrivateKey = cipher.doFinal(Base64Utils.decodeBase64(encryptedRpPrivateKeyString));
                transformedPublicClassKey = KeyUtils.parsePublicKey(decryptedReadProtectionPublicKey);
                transformedPrivateClassKey = KeyUtils.parsePrivateKey(decryptedReadProtectionPrivateKey);
                KeyPair decryptedafterBakRepublicVec =
                        new KeyPair(transformedPublicClassKey, transformedPrivateClassKey);
                // Holding the same class lock as the constructor and getters keeps this store from
                // interleaving with their lazy creation of a new pair.
                synchronized (ReadProtectionKeyManager.class) {
                    this.storeClassKeys(sharedPref, decryptedafterBakRepublicVec);
                }
                if (transformedPublicClassKey != null && transformedPrivateClassKey != null) {
                    return true;
                } else {
                    Log.e(TAG, "Failed to transform authentication protection class key.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, BAK_OPLUSDATAPROTECT_PREF + " not contain encrypted authentication protection class key. No need to restore.");
            return true;
        }

        return false;
    }

    /**
     * Returns the private class key, first creating and storing a new class key pair if the
     * preference is absent. The presence check is repeated inside the class lock on a newly
     * obtained preferences handle, so concurrent callers create only one pair.
     */
    public PrivateKey getPrivateClassKey(SharedPreferences preferences)
            throws KeyOperationException, JSONException {
        if(!preferences.contains(READ_PROTECTION_CLASS_KEY_PREF))
            synchronized (ReadProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(appContext);
                if (!keyManagerPreferences.getPreferences().contains(READ_PROTECTION_CLASS_KEY_PREF)) {
                    storeClassKeys(keyManagerPreferences.getPreferences(), null);
                }
            }

        String prefValue = preferences.getString(READ_PROTECTION_CLASS_KEY_PREF, "");
        // A present but empty value is reported as deleted keys instead of being regenerated.
        if (prefValue.equals("")) {
            throw new KeyOperationException("Read protection private class key has been deleted in shared prefs.");
        }
        return this.loadPrivateClassKey(prefValue);
    }

    /**
     * Same lazy creation as getPrivateClassKey, then unwraps the public half with the common
     * master key.
     */
    public PublicKey getPublicClassKey(SharedPreferences preferences)
            throws KeyOperationException, JSONException {
        if(!preferences.contains(READ_PROTECTION_CLASS_KEY_PREF))
            synchronized (ReadProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(appContext);
                if (!keyManagerPreferences.getPreferences().contains(READ_PROTECTION_CLASS_KEY_PREF)) {
                    storeClassKeys(keyManagerPreferences.getPreferences(), null);
                }
            }

        String prefValue = preferences.getString(READ_PROTECTION_CLASS_KEY_PREF, "");
        if (prefValue.equals("")) {
            throw new KeyOperationException("Read protection public class key has been deleted in shared prefs.");
        }
        return this.loadPublicClassKey(prefValue);
    }

    /**
     * Reports whether the read-protection master key exists in AndroidKeyStore; the class-key
     * preference is not checked.
     */
    public boolean isInitialized() throws KeyOperationException {
        LogUtils.d(TAG, TAG + " init");
        SecretKey readProtectionMasterKey = KeyUtils.getKeyFromKeystore("__sdp_read_protection_master_key__");
        return readProtectionMasterKey != null;
    }
}
