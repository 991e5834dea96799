/*
 * Observable that subclasses start explicitly through connect. refCount wraps it in RxJava's
 * ObservableRefCount and passes the result through ErrorHandler.onAssembly.
 */
package com.oplus.sdp.observable;

import com.oplus.sdp.disposables.Disposable;
import com.oplus.sdp.functions.Consumer;
import com.oplus.sdp.plugins.ErrorHandler;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

public abstract class RefCountObservable<T> extends Observable<T> {

    /**
     * Subclasses hand a Disposable for the connection to the given consumer.
     */
    public abstract void connect(Consumer<? super Disposable> connection);

    public Observable<T> refCount(){
        return ErrorHandler.onAssembly(new ObservableRefCount<T>(this));
    }

}
