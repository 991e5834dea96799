package com.oplus.sdp.exception;

/**
 * The stored value is not of the type asked for (checked).
 */
public class TypeNotMatchException extends Exception {
    public TypeNotMatchException(String message) {
        super(message);
    }
}
