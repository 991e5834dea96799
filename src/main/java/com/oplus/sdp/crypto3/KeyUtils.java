package com.oplus.sdp.crypto3;

import android.util.Log;

import com.oplus.sdp.exception.KeyOperationException;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;

/**
 * Key util
 *
 */
public class KeyUtils {

    /**
     * Resolve private key through encoding
     *
     * @param privateKey
     *            Private key encoding
     * @return the private key
     */
    public static PrivateKey parsePrivateKey(byte[] privateKey) {
        // Both null input and any parse failure return null, so callers cannot tell a missing
        // encoding from a malformed one. Only EC keys in PKCS#8 form are accepted.
        if (privateKey == null) {
            return null;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Obtain secret key from key storage
     *
     * @param keyStoreAlias
     *            Key alias in key storage
     * @return Secret key
     */
    public static SecretKey getKeyFromKeystore(String keyStoreAlias) throws KeyOperationException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore must be loaded before lookup; it takes no input stream.
            keyStore.load(null);
            return (SecretKey) keyStore.getKey(keyStoreAlias, null);
        } catch (UnrecoverableKeyException e) {
            Log.e("KeyUtils", "Failed to get protection master kek from AndroidKeystore", e);
            return null;
        } catch (Exception e) {
            throw new KeyOperationException("Failed to get protection master kek from AndroidKeyStore", e);
        }
    }

    /**
     * Resolve public key through encoding
     *
     * @param publicKey
     *            Public key encoding
     * @return PublicKey
     */
    public static PublicKey parsePublicKey(byte[] publicKey) {
        // Returns null for null input and for any parse failure. Only EC keys in X.509
        // SubjectPublicKeyInfo form are accepted.
        if (publicKey == null) {
            return null;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            return null;
        }
    }
}
