package com.oplus.sdp.exception;

/**
 * Thrown when an encrypted SharedPreferences entry cannot be read or written (checked).
 */
public class SPOperationException extends Exception {
    public SPOperationException(String message) {
        super(message);
    }
}
