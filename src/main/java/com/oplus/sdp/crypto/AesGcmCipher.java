package com.oplus.sdp.crypto;

import com.oplus.sdp.exception.CipherOperationException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES/GCM/NoPadding with a 128-bit tag; the caller supplies the IV and the associated data.
 */
public final class AesGcmCipher {
    private static final int TAG_BITS = 128;

    private AesGcmCipher() {
    }

    public static byte[] encrypt(SecretKey key, byte[] plaintext, byte[] aad, byte[] iv) throws CipherOperationException {
        return run(Cipher.ENCRYPT_MODE, key, plaintext, aad, iv);
    }

    /**
     * Fails when the data or associated data were changed or the key is wrong.
     */
    public static byte[] decrypt(SecretKey key, byte[] ciphertext, byte[] aad, byte[] iv) throws CipherOperationException {
        return run(Cipher.DECRYPT_MODE, key, ciphertext, aad, iv);
    }

    private static byte[] run(int mode, SecretKey key, byte[] input, byte[] aad, byte[] iv) throws CipherOperationException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key, new GCMParameterSpec(TAG_BITS, iv));
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new CipherOperationException("AES-GCM " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
        }
    }
}
