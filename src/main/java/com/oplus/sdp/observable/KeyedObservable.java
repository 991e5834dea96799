/*
 * Base Observable holding a fixed key, which code in this package reads through the field.
 */
package com.oplus.sdp.observable;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {

    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }

}
