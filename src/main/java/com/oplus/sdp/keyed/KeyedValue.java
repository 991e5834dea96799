package com.oplus.sdp.keyed;

import com.oplus.sdp.stream.StreamBase;

/**
 * A {@link StreamBase} that carries a key.
 */
public abstract class KeyedValue<K, T> extends StreamBase<T> {
    /**
     * The key is set once at construction and never reassigned.
     */
    final K key;
    protected KeyedValue(K key) {
        this.key = key;
    }
}
