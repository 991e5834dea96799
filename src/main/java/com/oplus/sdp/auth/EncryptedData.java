package com.oplus.sdp.auth;

/**
 * A text encrypted by the {@link Authenticator}: the cipher text, and the cipher information (the
 * IV of the session's scene) the server needs to decrypt it, sent beside it as "cipherInfo".
 */
public class EncryptedData {
    private final String cipher;
    private final String cipherInfo;

    public EncryptedData(String cipher, String cipherInfo) {
        this.cipher = cipher;
        this.cipherInfo = cipherInfo;
    }

    public String getCipher() {
        return cipher;
    }

    public String getCipherInfo() {
        return cipherInfo;
    }
}
