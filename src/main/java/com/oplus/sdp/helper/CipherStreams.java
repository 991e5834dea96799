package com.oplus.sdp.helper;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Streams that AES/CBC-encrypt what they read, for the local-encrypt uploads. The key is the
 * Base64 security key the server hands out with the upload URL; the IV is 16 zero bytes, so each
 * file or part is encrypted on its own.
 */
public final class CipherStreams {

    private CipherStreams() {
    }

    /** PKCS#5 padded: n bytes in give (n / 16 + 1) * 16 bytes out. */
    public static InputStream encryptStream(InputStream input, String securityKey) throws GeneralSecurityException {
        return new CipherInputStream(input, cipher("AES/CBC/PKCS5Padding", securityKey));
    }

    /** Unpadded, for parts whose length is a multiple of 16 bytes. */
    public static InputStream encryptStreamNoPadding(InputStream input, String securityKey) throws GeneralSecurityException {
        return new CipherInputStream(input, cipher("AES/CBC/NoPadding", securityKey));
    }

    private static Cipher cipher(String transformation, String securityKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(securityKey), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
