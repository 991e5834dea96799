/*
 * Encrypts by running S2V over the associated data and plaintext to get the synthetic IV, then
 * using that IV as the AES-CTR counter. Decrypting runs CTR first, then recomputes S2V over the
 * recovered plaintext to check the IV. Each call makes its own Cipher instances, so calls share
 * only the two key halves.
 */
package com.oplus.sdp.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic authenticated encryption with AES-SIV (RFC 5297). The key holds two AES keys of
 * equal length: the first half for S2V (AES-CMAC), the second half for AES-CTR. The same
 * plaintext and associated data always give the same output, which is the 16-byte synthetic IV
 * followed by the ciphertext.
 */
public final class AesSivCipher {
    private static final int BLOCK = 16;

    private final SecretKeySpec macKey;
    private final SecretKeySpec ctrKey;

    public AesSivCipher(byte[] key) {
        // The key is split in half, so 32, 48 or 64 bytes give two AES-128, AES-192 or AES-256
        // keys.
        if (key == null || (key.length != 32 && key.length != 48 && key.length != 64)) {
            throw new IllegalArgumentException("AES-SIV needs a 32, 48 or 64 byte key");
        }
        int half = key.length / 2;
        macKey = new SecretKeySpec(Arrays.copyOfRange(key, 0, half), "AES");
        ctrKey = new SecretKeySpec(Arrays.copyOfRange(key, half, key.length), "AES");
    }

    public byte[] seal(byte[] plaintext, byte[]... associatedData) throws GeneralSecurityException {
        // The IV depends on the plaintext, so S2V must run before encryption.
        byte[] siv = s2v(associatedData, plaintext);
        byte[] ciphertext = ctr(siv, plaintext);
        byte[] out = new byte[BLOCK + ciphertext.length];
        System.arraycopy(siv, 0, out, 0, BLOCK);
        System.arraycopy(ciphertext, 0, out, BLOCK, ciphertext.length);
        return out;
    }

    public byte[] decryptAndVerify(byte[] ciphertext, byte[]... associatedData) throws GeneralSecurityException {
        // Anything shorter than the 16-byte IV is rejected as a bad tag; exactly 16 bytes decrypts
        // to an empty plaintext.
        if (ciphertext == null || ciphertext.length < BLOCK) {
            throw new AEADBadTagException("ciphertext too short");
        }
        byte[] siv = Arrays.copyOfRange(ciphertext, 0, BLOCK);
        byte[] plaintext = ctr(siv, Arrays.copyOfRange(ciphertext, BLOCK, ciphertext.length));
        // The plaintext is returned only when the IV recomputed over it matches the one received.
        if (!MessageDigest.isEqual(siv, s2v(associatedData, plaintext))) {
            throw new AEADBadTagException("AES-SIV tag mismatch");
        }
        return plaintext;
    }

    private byte[] ctr(byte[] siv, byte[] input) throws GeneralSecurityException {
        // Cloned so the cleared bits change only the counter, not the IV that seal writes into its
        // output.
        byte[] counter = siv.clone();
        // RFC 5297 2.6: the 31st and 63rd bits (from the right) of the counter are cleared.
        counter[8] &= 0x7f;
        counter[12] &= 0x7f;
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, ctrKey, new IvParameterSpec(counter));
        return cipher.doFinal(input);
    }

    private byte[] s2v(byte[][] associatedData, byte[] plaintext) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, macKey);
        // The two CMAC subkeys are AES of a zero block doubled once, then doubled again.
        byte[] subkey1 = dbl(aes.doFinal(new byte[BLOCK]));
        byte[] subkey2 = dbl(subkey1);
        byte[] d = cmac(aes, subkey1, subkey2, new byte[BLOCK]);
        if (associatedData != null) {
            for (byte[] ad : associatedData) {
                // Each associated data string, in order, doubles D and then XORs its CMAC into it;
                // a null entry counts as empty, and a null array counts as no associated data.
                xor(d = dbl(d), cmac(aes, subkey1, subkey2, ad == null ? new byte[0] : ad), 0);
            }
        }
        byte[] t;
        if (plaintext.length >= BLOCK) {
            t = plaintext.clone();
            // For 16 bytes or more, D is XORed into the last 16 bytes, e.g. at offset 4 for a
            // 20-byte plaintext.
            xor(t, d, plaintext.length - BLOCK);
        } else {
            // A shorter plaintext is padded with 0x80 and then zeros to one block, e.g. 5 bytes
            // put 0x80 at index 5, and is XORed with dbl(D).
            t = new byte[BLOCK];
            System.arraycopy(plaintext, 0, t, 0, plaintext.length);
            t[plaintext.length] = (byte) 0x80;
            xor(t, dbl(d), 0);
        }
        return cmac(aes, subkey1, subkey2, t);
    }

    /** AES-CMAC (RFC 4493) of message with the given subkeys. */
    private static byte[] cmac(Cipher aes, byte[] subkey1, byte[] subkey2, byte[] message) throws GeneralSecurityException {
        // An empty message still counts as one block; 33 bytes give 3 blocks, the last starting at
        // 32 and holding one byte.
        int blocks = Math.max(1, (message.length + BLOCK - 1) / BLOCK);
        // Only a non-empty message ending on a whole block skips padding and uses subkey1.
        boolean complete = message.length > 0 && message.length % BLOCK == 0;
        byte[] last = new byte[BLOCK];
        int lastStart = (blocks - 1) * BLOCK;
        System.arraycopy(message, lastStart, last, 0, message.length - lastStart);
        if (complete) {
            xor(last, subkey1, 0);
        } else {
            last[message.length - lastStart] = (byte) 0x80;
            xor(last, subkey2, 0);
        }
        byte[] x = new byte[BLOCK];
        for (int i = 0; i < blocks - 1; i++) {
            xor(x, Arrays.copyOfRange(message, i * BLOCK, (i + 1) * BLOCK), 0);
            x = aes.doFinal(x);
        }
        xor(x, last, 0);
        return aes.doFinal(x);
    }

    /** Doubling in GF(2^128), as RFC 5297 defines dbl(). */
    private static byte[] dbl(byte[] in) {
        byte[] out = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            // Shifts the 16 bytes left by one bit, carrying in each next byte's top bit.
            out[i] = (byte) ((in[i] << 1) | (i + 1 < BLOCK ? (in[i + 1] & 0xff) >>> 7 : 0));
        }
        if ((in[0] & 0x80) != 0) {
            // When the top bit shifts out, 0x87 is XORed into the last byte to reduce modulo the
            // field polynomial.
            out[BLOCK - 1] ^= (byte) 0x87;
        }
        return out;
    }

    /** XORs the 16 bytes of mask into target starting at offset. */
    private static void xor(byte[] target, byte[] mask, int offset) {
        for (int i = 0; i < BLOCK; i++) {
            target[offset + i] ^= mask[i];
        }
    }
}
