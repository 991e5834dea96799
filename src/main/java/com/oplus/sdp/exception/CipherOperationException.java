package com.oplus.sdp.exception;

/**
 * Thrown when encrypting or decrypting protected data fails (checked).
 */
public class CipherOperationException extends Exception {
    public CipherOperationException(String message) {
        super(message);
    }

    public CipherOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CipherOperationException(Throwable cause) {
        super(cause);
    }
}
