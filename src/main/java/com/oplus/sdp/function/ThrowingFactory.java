package com.oplus.sdp.function;

/**
 * Makes a new object on each call, or fails with E (the embedded server's server-socket factory).
 */
public interface ThrowingFactory<T, E extends Throwable> {
    T create() throws E;
}
