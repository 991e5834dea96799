package com.oplus.sdp.function;

/**
 * Makes a new object on each call (the embedded server's factory of per-request file managers).
 */
public interface ObjectPool<T> {
    T create();
}
