/*
 * Observable that is also an Observer. toSerialized returns an already serialized instance
 * unchanged and wraps any other, so wrappers never nest.
 */
package com.oplus.sdp.subject;

import com.oplus.sdp.core.Observer;

import io.reactivex.Observable;

public abstract class SerializableSubject<T> extends Observable<T> implements Observer<T> {

    public final SerializableSubject<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }

}
