/*
 * Contract for encrypting and decrypting with a session bracketed by open and close, and for
 * verifying access tokens, with failure reasons written into AuthResult.message.
 */
package com.oplus.sdp.auth;

import com.allawn.cryptography.EncryptException;

public interface Authenticator {
    class AuthResult {
        public String message;
    }

    public EncryptedData encrypt(String data) throws EncryptException;
    public String decrypt(String data) throws EncryptException;
    public void open();
    public void close();
    public boolean verify(String accessToken, String accountId, String deviceId, String salt, AuthResult result);
}
