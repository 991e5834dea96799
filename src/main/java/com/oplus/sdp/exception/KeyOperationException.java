package com.oplus.sdp.exception;

/**
 * Thrown when a protection key cannot be generated, stored, loaded or used (checked).
 */
public class KeyOperationException extends Exception {
    public KeyOperationException(String message) {
        super(message);
    }

    public KeyOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public KeyOperationException(Throwable cause) {
        super(cause);
    }
}
