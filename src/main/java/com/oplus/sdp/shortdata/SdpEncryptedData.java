/*
 * Holds one value, serialized to bytes by EncryptedDataCodec, and converts it to and from a JSON
 * envelope. getEncryptedData makes a random AES data key, has a DataProtector from
 * KeyManagerFactory wrap it for the protection level, and encrypts the value with AesGcmCipher;
 * fromEncryptionData unwraps the key and decrypts. The NP level skips keys and stores the value
 * bytes in base64. Typed setters replace mData and typed getters decode it and check its type.
 * mData, mIv, mAad and mProtectionLevel are shared across calls, and getEncryptedData can change
 * the protection level.
 */
package com.oplus.sdp.shortdata;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.crypto3.SecurityLevelChecker;
import com.oplus.sdp.crypto.AesGcmCipher;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.exception.TypeNotMatchException;
import com.oplus.sdp.keymanager.KeyManagerFactory;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SdpEncryptedData {

    private static final String LOG_TAG = SdpEncryptedData.class.getSimpleName();

    /**
     * Written as "sec_type" in the envelope and checked against the protection level before every
     * encrypt or decrypt; it never changes after construction.
     */
    private final DataSecurityLevel mSecurityLevel;

    /**
     * Not final because getEncryptedData adopts the key manager's reported level, so after that
     * call getDataProtectionLevel can return a level other than the one passed in.
     */
    private DataProtectionLevel mProtectionLevel;

    private final Context mContext;

    /**
     * GCM nonce for the value itself, separate from the nonce used to wrap the data key. It stays
     * null until getEncryptedData makes 12 random bytes or fromEncryptionData restores it, and is
     * then kept for later getEncryptedData calls.
     */
    private byte[] mIv;

    /**
     * Associated data for the value's GCM encryption; like mIv it is made once (16 random bytes)
     * or restored from the envelope, or set through setAad.
     */
    private byte[] mAad;

    /**
     * Codec bytes of the current value; null until a setter runs or fromEncryptionData fills it,
     * and the plaintext input to getEncryptedData.
     */
    private byte[] mData;

    /**
     * Leaves iv, aad and data null, so a setter must store a value before getEncryptedData is
     * called.
     */
    public SdpEncryptedData(Context context, DataSecurityLevel securityLevel, DataProtectionLevel protectionLevel) {
        this.mContext = context;
        this.mSecurityLevel = securityLevel;
        this.mProtectionLevel = protectionLevel;
    }

    public DataProtectionLevel getDataProtectionLevel() {
        return mProtectionLevel;
    }

    public DataSecurityLevel getDataSecurityLevel() {
        return mSecurityLevel;
    }

    /**
     * Reads only "protect_type" without decrypting anything, so callers can learn the level of
     * stored data cheaply; a missing key or invalid JSON throws JSONException.
     */
    public static DataProtectionLevel getDataProtectionLevel(String encryptedJsonString)
            throws JSONException {
        JSONObject encryptedJson = new JSONObject(encryptedJsonString);
        return DataProtectionLevel.fromLevel(encryptedJson.getString("protect_type"));
    }

    /**
     * Same as the protection-level reader but for "sec_type".
     */
    public static DataSecurityLevel getDataSecurityLevel(String encryptedJsonString)
            throws JSONException {
        JSONObject encryptedJson = new JSONObject(encryptedJsonString);
        return DataSecurityLevel.fromLevel(encryptedJson.getString("sec_type"));
    }

    /**
     * Used only by fromEncryptionData; for NP data iv and aad are passed as null, so a later
     * getEncryptedData would create fresh ones.
     */
    private SdpEncryptedData(Context context,
                            DataSecurityLevel securityLevel,
                            DataProtectionLevel protectionLevel,
                            byte[] iv,
                            byte[] aad,
                            byte[] data) {
        this.mContext = context;
        this.mSecurityLevel = securityLevel;
        this.mProtectionLevel = protectionLevel;
        this.mIv = iv;
        this.mAad = aad;
        this.mData = data;
    }

    /**
     * Parses the envelope, checks both levels, then either base64-decodes plain NP data or unwraps
     * the data key with the level's key manager and AES-GCM-decrypts "sec_data". The order
     * matters: the lock-screen check runs before any key manager is created.
     */
    public static SdpEncryptedData fromEncryptionData(Context context, String encryptedJsonString)
        throws
            JSONException,
            KeyOperationException,
            CipherOperationException {

        JSONObject encryptedJson = new JSONObject(encryptedJsonString);
        DataSecurityLevel securityLevel =
            DataSecurityLevel.fromLevel(
                encryptedJson.getString("sec_type"));
        DataProtectionLevel protectionLevel =
            DataProtectionLevel.fromLevel(
                encryptedJson.getString("protect_type"));
        // Guards against fromLevel returning null for an unrecognized level string, turning it
        // into a JSONException so callers see one format-error type.
        if (securityLevel == null || protectionLevel == null) {
            throw new JSONException(
                    "Session sec_type or protect_type in input encrypted data json string is null.");
        }
        SecurityLevelChecker.checkProtectionLevel(securityLevel, protectionLevel);

        // NP data carries no key: "sec_data" is the base64 of the codec bytes, so there is no
        // nonce or aad to restore.
        if (protectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
            byte[] data =
                    Base64Utils.decodeBase64(encryptedJson.getString("sec_data"));
            return new SdpEncryptedData(context, securityLevel, protectionLevel, null, null, data);
        }

        String encryptedDek = encryptedJson.getString("encrypted_data_key");
        // The field is "dek:iv:aad" or "dek:iv:aad:pubkey", all base64. For example "K:I:A" splits
        // into 3 parts; String.split drops trailing empty strings, so "K:I:A:" also gives 3 and
        // "K:I" gives 2 and is rejected.
        String[] keyInfo = encryptedDek.split(":");
        // encrypted dek, iv and aad, plus the temporary public key for AP/RP levels
        if (keyInfo.length != 3
                && keyInfo.length != 4) {
            LogUtils.d(LOG_TAG,
                    "Session encrypted_data_key in input encrypted data json string "
                            + "not match the necessary format. encrypted_data_key length is "
                            + keyInfo.length);
            throw new JSONException(
                    "Session encrypted_data_key in input encrypted data json string "
                            + "not match the necessary format");
        }

        // Levels other than CP need a PIN, pattern or password to be set; CP data can still be
        // decrypted on a device without a lock screen.
        boolean isDeviceSecure =
                ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                        .isDeviceSecure();
        if (!isDeviceSecure && protectionLevel != DataProtectionLevel.PROTECTION_LEVEL_CP) {
            Log.d(LOG_TAG,
                    "PIN, pattern or password have not set."
                            + " Not support to decrypt " + protectionLevel + " level data");
            throw new CipherOperationException(
                    "PIN, pattern or password have not set."
                            + " Not support to decrypt " + protectionLevel + " level data");
        }

        DataProtector keyManager;
        try {
            keyManager = KeyManagerFactory.createKeyManager(context, protectionLevel);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Failed to get key manager instance in fromEncryptionData. "
                + "Message: " + ex.getMessage());
            // Rethrows the same exception after logging so callers receive the key manager's own
            // error type, which Java's precise rethrow lets match the declared exceptions.
            throw ex;
        }
        byte[] encryptedKey = Base64Utils.decodeBase64(keyInfo[0]);
        byte[] encryptedDekIv = Base64Utils.decodeBase64(keyInfo[1]);
        byte[] encryptedDekAad = Base64Utils.decodeBase64(keyInfo[2]);

        // These keys mirror the map getEncryptedData passes to encrypt plus the "encrypted_dek" it
        // returns, so the key manager gets back exactly what it produced.
        Map<String, byte[]> keyParameter = new HashMap<>();

        keyParameter.put("encrypted_dek", encryptedKey);
        keyParameter.put("iv", encryptedDekIv);
        keyParameter.put("aad", encryptedDekAad);
        // Only a 4-part field carries the temporary public key; getEncryptedData writes it for AP
        // and RP levels.
        if (keyInfo.length == 4) {
            keyParameter.put("temp_ec_pub_key", Base64Utils.decodeBase64(keyInfo[3]));
        }

        Map<String, byte[]> dek;
        try {
            dek = keyManager.decrypt(context, keyParameter);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Failed to decrypt dek. Message: " + ex.getMessage());
            throw ex;
        }

        // The key manager is expected to return the unwrapped key under "dek"; getEncryptedData
        // generates it as 32 bytes.
        SecretKeySpec encryptionKey = new SecretKeySpec(dek.get("dek"), "AES");

        // "sec_data" holds a JSON object serialized as a string, not a nested object, so it is
        // parsed a second time.
        JSONObject encryptedDataJson =
                new JSONObject(encryptedJson.getString("sec_data"));
        byte[] iv =
                Base64Utils.decodeBase64(encryptedDataJson.getString("iv"));
        byte[] aad =
                Base64Utils.decodeBase64(encryptedDataJson.getString("aad"));
        byte[] encryptedData =
                Base64Utils.decodeBase64(encryptedDataJson.getString("encrypted_data"));

        byte[] data = null;
        try {
            // Any failure from the cipher, including bad input bytes, is wrapped in
            // CipherOperationException so callers do not see the cipher's exception types.
            data = AesGcmCipher.decrypt(encryptionKey, encryptedData, aad, iv);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to decrypt input sensitive data.", ex);
            throw new CipherOperationException(ex);
        }

        // Keeps the value's nonce and aad so that calling getEncryptedData again reuses them with
        // a newly generated data key.
        return new SdpEncryptedData(context, securityLevel, protectionLevel, iv, aad, data);
    }

    /**
     * Package-private; aad set here before getEncryptedData is used in place of 16 random bytes.
     */
    void setAad(byte[] aad) {
        mAad = aad;
    }

    /**
     * Decoding that yields null is logged and falls through to the final throw, so primitive
     * getters never return a default. Only getByteArray, getString and getStringSet return null
     * instead.
     */
    public boolean getBoolean() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getBoolean EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Boolean)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a boolean value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a boolean value");
        } else {
            return (Boolean) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a boolean value");
    }

    public byte getByte() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getByte EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Byte)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a byte value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a byte value");
        } else {
            return (Byte) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a byte value");
    }

    /**
     * A null decode result is returned as null rather than thrown, unlike the primitive getters.
     */
    public byte[] getByteArray() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            return null;
        } else if (!(result instanceof byte[])) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a byte[] value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a byte[] value");
        } else {
            return (byte[]) result;
        }
    }

    public double getDouble() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getDouble EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Double)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a double value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a double value");
        } else {
            return (Double) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a double value");
    }

    /**
     * Builds a fresh envelope on each call: a new random data key, wrapped by the level's key
     * manager, encrypts mData under mIv and mAad. NP output contains only the two levels and
     * base64 data.
     */
    public String getEncryptedData()
        throws
            KeyOperationException,
            JSONException,
            CipherOperationException {

        SecurityLevelChecker.checkProtectionLevel(mSecurityLevel, mProtectionLevel);

        if (mProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
            JSONObject encryptedJson = new JSONObject();
            encryptedJson.put("sec_type", mSecurityLevel.getLevel());
            encryptedJson.put("protect_type", mProtectionLevel.getLevel());
            encryptedJson.put("sec_data", Base64Utils.encodeBase64(mData));
            return encryptedJson.toString();
        }

        // 32 bytes gives an AES-256 data key; the 12-byte nonce and 16-byte aad here are only for
        // wrapping that key and are stored inside "encrypted_data_key", not in "sec_data".
        byte[] dek = new byte[32];
        byte[] iv = new byte[12];
        byte[] aad = new byte[16];

        DataProtector keyManager;
        try {
            keyManager = KeyManagerFactory.createKeyManager(mContext, mProtectionLevel);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Failed to get key manager instance in getEncryptedData. "
                + "Message: " + ex.getMessage());
            throw ex;
        }

        // The manager can serve a different level than requested; its level is the one written to
        // "protect_type", so fromEncryptionData later picks the same kind of manager.
        if (keyManager.getLevel() != mProtectionLevel) {
            mProtectionLevel = keyManager.getLevel();
        }
        // One SecureRandom fills the key-wrapping nonce, aad and data key, and later the value's
        // nonce and aad if they are still null.
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        random.nextBytes(aad);
        random.nextBytes(dek);
        SecretKeySpec encryptionKey = new SecretKeySpec(dek, "AES");

        Map<String, byte[]> keyParameter = new HashMap<>();
        keyParameter.put("dek", dek);
        keyParameter.put("iv", iv);
        keyParameter.put("aad", aad);
        Map<String, byte[]> result;
        try {
            result = keyManager.encrypt(mContext, keyParameter);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "Failed to encrypt dek. Message: " + ex.getMessage());
            throw ex;
        }

        // Produces "K:I:A" or, for AP and RP, "K:I:A:P", the formats fromEncryptionData accepts by
        // part count.
        final StringBuilder encryptedDekSb = new StringBuilder();
        encryptedDekSb.append(
            Base64Utils.encodeBase64(result.get("encrypted_dek")));
        encryptedDekSb.append(":");
        encryptedDekSb.append(Base64Utils.encodeBase64(iv));
        encryptedDekSb.append(":");
        encryptedDekSb.append(Base64Utils.encodeBase64(aad));

        // Tested after mProtectionLevel may have been replaced, so the public key is appended
        // according to the level actually used.
        if (mProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_AP
                || mProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_RP) {
            encryptedDekSb.append(":");
            encryptedDekSb.append(
                    Base64Utils.encodeBase64(result.get("temp_ec_pub_key")));
        }

        JSONObject encryptedJson = new JSONObject();
        encryptedJson.put("sec_type", mSecurityLevel.getLevel());
        encryptedJson.put("protect_type", mProtectionLevel.getLevel());
        encryptedJson.put("encrypted_data_key", encryptedDekSb.toString());

        // Created only when absent, so an object restored by fromEncryptionData or given aad
        // through setAad keeps those values.
        if (mIv == null) {
            mIv = new byte[12];
            random.nextBytes(mIv);
        }
        if (mAad == null) {
            mAad = new byte[16];
            random.nextBytes(mAad);
        }
        byte[] encryptedData = null;
        try {
            // The same freshly generated key that the key manager wrapped encrypts the value, so a
            // reader needs only the unwrapped "dek" to recover it.
            encryptedData = AesGcmCipher.encrypt(encryptionKey, mData, mAad, mIv);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to encrypt sensitive data.", ex);
            throw new CipherOperationException(ex);
        }

        JSONObject encryptedDataJson = new JSONObject();
        encryptedDataJson.put("iv", Base64Utils.encodeBase64(mIv));
        encryptedDataJson.put("aad", Base64Utils.encodeBase64(mAad));
        encryptedDataJson.put("encrypted_data", Base64Utils.encodeBase64(encryptedData));

        // Stored as a string, matching the second JSON parse in fromEncryptionData.
        encryptedJson.put("sec_data", encryptedDataJson.toString());

        return encryptedJson.toString();
    }

    /**
     * Same pattern as getBoolean: null decode is logged then thrown, wrong type throws
     * immediately.
     */
    public float getFloat() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getFloat EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Float)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a float value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a float value");
        } else {
            return (Float) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a float value");
    }

    public int getInt() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getInt EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Integer)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not an int value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not an int value");
        } else {
            return (Integer) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not an int value");
    }

    public long getLong() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getLong EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Long)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a long value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a long value");
        } else {
            return (Long) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a long value");
    }

    /**
     * Returns the decoded value with no type check; null when the codec yields null.
     */
    public Object getObject() {
        return EncryptedDataCodec.toObject(mData);
    }

    public short getShort() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            LogUtils.e(LOG_TAG, "getShort EncryptedDataProcess.bytesToObject return null");
        } else if (!(result instanceof Short)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a short value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a short value");
        } else {
            return (Short) result;
        }
        throw new TypeNotMatchException("Data in SPEncryptedData is not a short value");
    }

    /**
     * Null decode returns null; any non-String value throws TypeNotMatchException.
     */
    public String getString() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            return null;
        } else if (!(result instanceof String)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not an String value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a String value");
        } else {
            return (String) result;
        }
    }

    /**
     * Only checks that the value is a Set; the cast is unchecked, so element types are not
     * verified here.
     */
    public Set<String> getStringSet() throws TypeNotMatchException {
        Object result = EncryptedDataCodec.toObject(mData);
        if (result == null) {
            return null;
        } else if (!(result instanceof Set)) {
            LogUtils.e(LOG_TAG, "Data in SPEncryptedData is not a Set<String> value");
            throw new TypeNotMatchException("Data in SPEncryptedData is not a Set<String> value");
        } else {
            return (Set<String>) result;
        }
    }

    /**
     * Each setter replaces the whole value in mData, leaving mIv and mAad as they were for the
     * next getEncryptedData.
     */
    public void setBoolean(boolean value) {
        mData = EncryptedDataCodec.fromBoolean(value);
    }

    public void setByte(byte value) {
        mData = EncryptedDataCodec.fromByte(value);
    }

    public void setByteArray(byte[] value) {
        mData = EncryptedDataCodec.fromByteArray(value);
    }

    public void setDouble(double value) {
        mData = EncryptedDataCodec.fromDouble(value);
    }

    public void setFloat(float value) {
        mData = EncryptedDataCodec.fromFloat(value);
    }

    public void setInt(int value) {
        mData = EncryptedDataCodec.fromInt(value);
    }

    public void setLong(long value) {
        mData = EncryptedDataCodec.fromLong(value);
    }

    public void setShort(short value) {
        mData = EncryptedDataCodec.fromShort(value);
    }

    public void setString(String value) {
        mData = EncryptedDataCodec.fromString(value);
    }

    /**
     * Stores the set through the codec; getStringSet is the matching reader.
     */
    public void setStringSet(Set<String> value) {
        mData = EncryptedDataCodec.fromStringSet(value);
    }
}
