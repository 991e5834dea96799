/*
 * Keeps an elliptic-curve class key pair in shared preferences as one JSON entry. The private half
 * is sealed under an AES-GCM key in AndroidKeyStore that can be used only within ten seconds of
 * user authentication, and the public half is sealed under the common protection master key.
 * encrypt wraps a caller's data key with a fresh ephemeral EC key pair and ECDH against the stored
 * public key. decrypt repeats the derivation with the stored private key and the returned
 * ephemeral public key. loadPublicKey and loadPrivateKey create a pair on first use, and
 * backupClassKey and restoreClassKey move both halves through a separate preferences file under
 * RSA-OAEP; every pair write holds the class lock.
 */
package com.oplus.sdp.keymanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Log;

import com.oplus.sdp.crypto.AesGcmCipher;
import com.oplus.sdp.crypto.EcdhKeyDerivation;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.crypto3.KeyUtils;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.security.Key;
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

class AuthenticationProtectionKeyManager implements DataProtector, KeyBackupHandler {
    private final Context context;

    public AuthenticationProtectionKeyManager(Context context) throws KeyOperationException, JSONException {
        this.context = context;
        // Double-checked under the class lock so that concurrent constructions create at most one
        // master key and pair. When the keystore alias is missing, a whole new pair is generated
        // and stored, and it replaces any existing preferences entry.
        if (!isMasterKeyPresent()) {
            synchronized (AuthenticationProtectionKeyManager.class) {
                if (!isMasterKeyPresent()) {
                    LogUtils.d("AuthenticationProtectionKeyManager", "Authentication protection master kek have not been initial!");
                    storeKeyPair(new KeyManagerPreferences(context).getPreferences(), null);
                }
            }
        }
    }

    /**
     * Reverses the private-key half of storeKeyPair by decoding the three Base64 fields, unsealing
     * them with the keystore master key and handing the resulting encoded bytes to KeyUtils. A
     * JSON error is logged and rethrown unchanged, and a decryption failure is wrapped in
     * KeyOperationException.
     */
    private PrivateKey parsePrivateKey(String str) throws KeyOperationException, JSONException {
        byte[] bArrDecodeBase64;
        byte[] bArrDecodeBase642;
        byte[] bArrDecodeBase643;
        try {
            JSONObject jSONObject = new JSONObject(str);
            bArrDecodeBase64 = Base64Utils.decodeBase64(jSONObject.getString("priv_iv"));
            bArrDecodeBase642 = Base64Utils.decodeBase64(jSONObject.getString("priv_aad"));
            bArrDecodeBase643 = Base64Utils.decodeBase64(jSONObject.getString("encrypted_priv_key"));
        } catch (JSONException e2) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to parse authentication protection class key from SharedPreferences value");
            throw e2;
        }
        // This key requires user authentication within the last ten seconds, so the decrypt below
        // fails when the user has not recently authenticated.
        SecretKey keyFromKeystore = KeyUtils.getKeyFromKeystore("__sdp_authentication_protection_master_key__");
        byte[] bArrDecrypt;
        try {
            // The argument order is key, ciphertext, AAD, IV, matching the order storeKeyPair uses
            // for encryption.
            bArrDecrypt = AesGcmCipher.decrypt(keyFromKeystore, bArrDecodeBase643, bArrDecodeBase642, bArrDecodeBase64);
        } catch (Exception e) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to use authentication protection master key to decrypt class key");
            throw new KeyOperationException(e);
        }
        return KeyUtils.parsePrivateKey(bArrDecrypt);
    }

    /**
     * Builds the JSON stored under sp_ap_class_key. The private key is sealed under a newly
     * created authentication master key, and the public key under the common master key, each with
     * its own random AAD and IV. Because the public key sits under the common key, encrypt never
     * needs the authentication-bound key. A null keyPair means that a new P-256 pair is generated.
     */
    private void storeKeyPair(SharedPreferences sharedPreferences, KeyPair keyPair) throws KeyOperationException, JSONException {
        byte[] bArrEncrypt;
        // 16 random bytes serve as GCM additional data, and 12 bytes as the IV, which is the usual
        // GCM nonce length.
        byte[] bArr = new byte[16];
        byte[] bArr2 = new byte[12];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(bArr);
        secureRandom.nextBytes(bArr2);
        if (keyPair == null) {
            keyPair = generateEcKeyPair();
        }
        // Every call imports a new key under the authentication master alias, which overwrites the
        // previous entry, so the private key is always resealed under the key created here.
        SecretKey secretKeyCreateMasterKek = createMasterKek();
        try {
            bArrEncrypt = AesGcmCipher.encrypt(secretKeyCreateMasterKek, keyPair.getPrivate().getEncoded(), bArr, bArr2);
        } catch (Exception e) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to use authentication protection master key to encrypt class key");
            throw new KeyOperationException(e);
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("priv_iv", Base64Utils.encodeBase64(bArr2));
            jSONObject.put("priv_aad", Base64Utils.encodeBase64(bArr));
            jSONObject.put("encrypted_priv_key", Base64Utils.encodeBase64(bArrEncrypt));
        } catch (JSONException e4) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to construct json object");
            throw e4;
        }
        // The buffers are refilled only after their Base64 copies went into the JSON, so the
        // public half gets a different AAD and IV without changing the stored private-half values.
        secureRandom.nextBytes(bArr);
        secureRandom.nextBytes(bArr2);
        SecretKey keyFromKeystore = KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        if (keyFromKeystore == null) {
            // Constructing the common protection manager sets up its master key.
            new CommonProtectionKeyManager(this.context);
            keyFromKeystore = KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        }
        byte[] bArrEncrypt2;
        try {
            bArrEncrypt2 = AesGcmCipher.encrypt(keyFromKeystore, keyPair.getPublic().getEncoded(), bArr, bArr2);
        } catch (Exception e2) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to use authentication protection master key to encrypt class key");
            throw new KeyOperationException(e2);
        }
        try {
            jSONObject.put("pub_iv", Base64Utils.encodeBase64(bArr2));
            jSONObject.put("pub_aad", Base64Utils.encodeBase64(bArr));
            jSONObject.put("encrypted_pub_key", Base64Utils.encodeBase64(bArrEncrypt2));
        } catch (JSONException e3) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to construct json object");
            throw e3;
        }
        SharedPreferences.Editor editorEdit = sharedPreferences.edit();
        editorEdit.putString("sp_ap_class_key", jSONObject.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read through the same preferences object sees the entry.
        editorEdit.apply();
    }

    /**
     * Generates a software P-256 pair, used both for the class key and for the per-call ephemeral
     * key in encrypt. Any provider failure is wrapped in KeyOperationException.
     */
    private KeyPair generateEcKeyPair() throws KeyOperationException {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
            keyPairGenerator.initialize(new ECGenParameterSpec("secp256r1"));
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyOperationException("Failed to generate read protection ec class key pair.", e);
        }
    }

    /**
     * Mirrors parsePrivateKey for the pub_ fields but unseals with the common protection master
     * key, so loading the public key does not depend on user authentication with this class's key.
     * The debug line logs only whether that key was found.
     */
    private PublicKey parsePublicKey(String str) throws KeyOperationException, JSONException {
        byte[] bArrDecodeBase64;
        byte[] bArrDecodeBase642;
        byte[] bArrDecodeBase643;
        try {
            JSONObject jSONObject = new JSONObject(str);
            bArrDecodeBase64 = Base64Utils.decodeBase64(jSONObject.getString("pub_iv"));
            bArrDecodeBase642 = Base64Utils.decodeBase64(jSONObject.getString("pub_aad"));
            bArrDecodeBase643 = Base64Utils.decodeBase64(jSONObject.getString("encrypted_pub_key"));
        } catch (JSONException e2) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to parse authentication protection class key from SharedPreferences value");
            throw e2;
        }
        SecretKey keyFromKeystore = KeyUtils.getKeyFromKeystore("__sdp_common_protection_master_key__");
        Log.d("AuthenticationProtectionKeyManager", "masterKEK == null ? " + (keyFromKeystore == null));
        byte[] bArrDecrypt;
        try {
            bArrDecrypt = AesGcmCipher.decrypt(keyFromKeystore, bArrDecodeBase643, bArrDecodeBase642, bArrDecodeBase64);
        } catch (Exception e) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to use common protection master key to decrypt public class key");
            throw new KeyOperationException(e);
        }
        return KeyUtils.parsePublicKey(bArrDecrypt);
    }

    /**
     * Generates a 256-bit AES key in memory, then imports it into AndroidKeyStore under the
     * authentication master alias with the restrictions below.
     */
    private SecretKey createMasterKek() throws KeyOperationException {
        try {
            LogUtils.d("AuthenticationProtectionKeyManager", "Begin to generate authentication protection master kek in AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey secretKeyGenerateKey = keyGenerator.generateKey();
            // 3 is PURPOSE_ENCRYPT (1) combined with PURPOSE_DECRYPT (2).
            KeyProtection.Builder builder = new KeyProtection.Builder(3);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);
            builder.setUserAuthenticationRequired(true);
            // After the user authenticates, the key stays usable for 10 seconds.
            builder.setUserAuthenticationValidityDurationSeconds(10);
            // Allows callers to supply their own IV, which storeKeyPair needs because it chooses
            // random IVs itself and stores them in the JSON.
            builder.setRandomizedEncryptionRequired(false);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before entries can be set, and it takes
            // null because it has no input stream.
            keyStore.load(null);
            keyStore.setEntry("__sdp_authentication_protection_master_key__", new KeyStore.SecretKeyEntry(secretKeyGenerateKey), builder.build());
            // Returns the in-memory key object generated above rather than the keystore entry, so
            // the immediate encryption in storeKeyPair does not go through the keystore's
            // authentication check.
            return secretKeyGenerateKey;
        } catch (Exception e) {
            throw new KeyOperationException("Failed to generate authentication protection master kek in AndroidKeyStore", e);
        }
    }

    @Override // com.oplus.sdp.protection.DataProtector
    public DataProtectionLevel getLevel() {
        return DataProtectionLevel.PROTECTION_LEVEL_AP;
    }

    @Override // com.oplus.sdp.protection.DataProtector
    public Map<String, byte[]> encrypt(Context context, Map<String, byte[]> map) throws JSONException, KeyOperationException, CipherOperationException {
        // Only the entry count is checked. The values are then read by the names dek, iv and aad,
        // and the caller must keep iv and aad because they are not returned.
        if (map.size() != 3) {
            throw new CipherOperationException("The input map size is wrong, the expected size is 3 but actual is " + map.size());
        }
        byte[] bArr = map.get("dek");
        byte[] bArr2 = map.get("iv");
        byte[] bArr3 = map.get("aad");
        PublicKey publicKeyParsePublicKey = loadPublicKey(new KeyManagerPreferences(context).getPreferences());
        // A new ephemeral pair for each call means that every wrapped data key comes from a
        // different ECDH secret. Its public half is returned so that decrypt can rebuild the same
        // secret from the stored private class key.
        KeyPair keyPairGenerateEcKeyPair = generateEcKeyPair();
        // The derived bytes are used directly as the AES key for wrapping the data key with the
        // caller's IV and AAD.
        byte[] bArrDeriveKey = EcdhKeyDerivation.deriveKey((ECPrivateKey) keyPairGenerateEcKeyPair.getPrivate(), publicKeyParsePublicKey);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArrDeriveKey, "AES");
        try {
            byte[] bArrEncrypt = AesGcmCipher.encrypt(secretKeySpec, bArr, bArr3, bArr2);
            HashMap map2 = new HashMap();
            map2.put("encrypted_dek", bArrEncrypt);
            // The encoded ephemeral public key is later parsed by KeyUtils.parsePublicKey in
            // decrypt.
            map2.put("temp_ec_pub_key", keyPairGenerateEcKeyPair.getPublic().getEncoded());
            return map2;
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }
    }

    @Override // com.oplus.sdp.keymanager.KeyBackupHandler
    public boolean backupClassKey(Context context, PublicKey publicKey) {
        SharedPreferences preferences = new KeyManagerPreferences(context).getPreferences();
        SharedPreferences sharedPreferences = context.getSharedPreferences("__bak_oplus_data_protect", 0);
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/OAEPPadding");
            // 1 is Cipher.ENCRYPT_MODE. After doFinal, the cipher returns to its initialized
            // state, so it can encrypt both keys in turn.
            cipher.init(1, publicKey);
            Key publicKeyParsePublicKey = loadPublicKey(preferences);
            Key privateKeyLoadPrivateKey = loadPrivateKey(preferences);
            byte[] bArrDoFinal = cipher.doFinal(publicKeyParsePublicKey.getEncoded());
            byte[] bArrDoFinal2 = cipher.doFinal(privateKeyLoadPrivateKey.getEncoded());
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            editorEdit.putString("backup_ap_public_key", Base64Utils.encodeBase64(bArrDoFinal));
            editorEdit.putString("backup_ap_private_key", Base64Utils.encodeBase64(bArrDoFinal2));
            editorEdit.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // com.oplus.sdp.protection.DataProtector
    public Map<String, byte[]> decrypt(Context context, Map<String, byte[]> map) throws CipherOperationException, JSONException, KeyOperationException {
        if (map.size() != 4) {
            throw new CipherOperationException("The input map size is wrong, the expected size is 4 but actual is " + map.size());
        }
        byte[] bArr = map.get("encrypted_dek");
        byte[] bArr2 = map.get("iv");
        byte[] bArr3 = map.get("aad");
        byte[] tempEcPubKey = map.get("temp_ec_pub_key");
        // loadPrivateKey unseals with the authentication-bound master key, so decryption fails
        // unless the user authenticated within the last ten seconds.
        byte[] bArrDeriveKey = EcdhKeyDerivation.deriveKey(loadPrivateKey(new KeyManagerPreferences(context).getPreferences()), KeyUtils.parsePublicKey(tempEcPubKey));
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArrDeriveKey, "AES");
        try {
            byte[] bArrDecrypt = AesGcmCipher.decrypt(secretKeySpec, bArr, bArr3, bArr2);
            HashMap map2 = new HashMap();
            map2.put("dek", bArrDecrypt);
            return map2;
        } catch (Exception e) {
            throw new CipherOperationException(e);
        }
    }

    @Override // com.oplus.sdp.keymanager.KeyBackupHandler
    public boolean restoreClassKey(Context context, PrivateKey privateKey) {
        SharedPreferences preferences = new KeyManagerPreferences(context).getPreferences();
        SharedPreferences sharedPreferences = context.getSharedPreferences("__bak_oplus_data_protect", 0);
        String string = sharedPreferences.getString("backup_ap_public_key", "");
        String string2 = sharedPreferences.getString("backup_ap_private_key", "");
        // When either backup entry is missing, nothing is restored and the result still counts as
        // success.
        if (string2.equals("") || string.equals("")) {
            Log.e("AuthenticationProtectionKeyManager", "__bak_oplus_data_protect not contain encrypted authentication protection class key. No need to restore.");
            return true;
        }
        PublicKey publicKey = null;
        PrivateKey privateKey2 = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/OAEPPadding");
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, privateKey);
            byte[] bArrDoFinal = cipher.doFinal(Base64Utils.decodeBase64(string));
            byte[] bArrDoFinal2 = cipher.doFinal(Base64Utils.decodeBase64(string2));
            PublicKey publicKeyParsePublicKey = KeyUtils.parsePublicKey(bArrDoFinal);
            PrivateKey privateKeyParsePrivateKey = KeyUtils.parsePrivateKey(bArrDoFinal2);
            KeyPair keyPair = new KeyPair(publicKeyParsePublicKey, privateKeyParsePrivateKey);
            synchronized (AuthenticationProtectionKeyManager.class) {
                // The store runs under the same class lock as the constructor and the load
                // methods, so it does not interleave with lazy pair creation.
                storeKeyPair(preferences, keyPair);
            }
            privateKey2 = privateKeyParsePrivateKey;
            publicKey = publicKeyParsePublicKey;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (publicKey == null || privateKey2 == null) {
            Log.e("AuthenticationProtectionKeyManager", "Failed to transform authentication protection class key.");
            return false;
        }
        return true;
    }

    /**
     * When the entry is missing, a pair is created under the class lock after a second check on a
     * freshly obtained preferences object. The entry is then read from the passed-in preferences.
     * An entry that is present but empty is reported as deleted rather than regenerated.
     */
    public PrivateKey loadPrivateKey(SharedPreferences sharedPreferences) throws KeyOperationException, JSONException {
        if (!sharedPreferences.contains("sp_ap_class_key")) {
            synchronized (AuthenticationProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(this.context);
                if (!keyManagerPreferences.getPreferences().contains("sp_ap_class_key")) {
                    storeKeyPair(keyManagerPreferences.getPreferences(), null);
                }
            }
        }
        String string = sharedPreferences.getString("sp_ap_class_key", "");
        if (string.equals("")) {
            throw new KeyOperationException("Authentication protection private class key has been deleted in shared prefs.");
        }
        return parsePrivateKey(string);
    }

    /**
     * Follows the same lazy-creation and empty-entry rules as loadPrivateKey but unseals the
     * public half, which depends only on the common master key.
     */
    public PublicKey loadPublicKey(SharedPreferences sharedPreferences) throws KeyOperationException, JSONException {
        if (!sharedPreferences.contains("sp_ap_class_key")) {
            synchronized (AuthenticationProtectionKeyManager.class) {
                KeyManagerPreferences keyManagerPreferences = new KeyManagerPreferences(this.context);
                if (!keyManagerPreferences.getPreferences().contains("sp_ap_class_key")) {
                    storeKeyPair(keyManagerPreferences.getPreferences(), null);
                }
            }
        }
        String string = sharedPreferences.getString("sp_ap_class_key", "");
        if (string.equals("")) {
            throw new KeyOperationException("Authentication protection public class key has been deleted in shared prefs.");
        }
        return parsePublicKey(string);
    }

    /**
     * Reports whether the keystore holds the authentication master alias. The constructor checks
     * this to decide whether a new pair must be created.
     */
    public boolean isMasterKeyPresent() throws KeyOperationException {
        LogUtils.d("AuthenticationProtectionKeyManager", "AuthenticationProtectionKeyManager init");
        return KeyUtils.getKeyFromKeystore("__sdp_authentication_protection_master_key__") != null;
    }
}
