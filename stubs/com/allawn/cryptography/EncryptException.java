// Stand-in for the crypto SDK's exception: encrypting or decrypting failed.
package com.allawn.cryptography;

public class EncryptException extends Exception {
    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
