/*
 * Turns a source Single's one value into another via a mapper function. On subscription, an inner
 * observer subscribes to the source and passes its onSubscribe and onError straight downstream. On
 * success it applies the mapper and sends the result downstream.
 */
package com.oplus.sdp.operators;

import com.oplus.sdp.disposables.Disposable;
import com.oplus.sdp.exceptions.Exceptions;
import com.oplus.sdp.functions.Function;
import com.oplus.sdp.reactive.Single;
import com.oplus.sdp.reactive.SingleObserver;
import com.oplus.sdp.reactive.SingleSource;

public final class MappingSingle<T, R> extends Single<R> {
    final SingleSource<? extends T> source;
    final Function<? super T, ? extends R> mapper;

    public MappingSingle(SingleSource<? extends T> source, Function<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super R> subscriber) {
        this.source.subscribe(new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handing over the upstream Disposable as it is means disposing downstream cancels
                // the source directly.
                subscriber.onSubscribe(d);
            }

            @Override
            public void onSuccess(T t) {
                R result;
                try {
                    result = MappingSingle.this.mapper.apply(t);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // A throwing mapper is reported through this observer's own onError, and the
                    // return keeps onSuccess from also firing.
                    onError(e);
                    return;
                }
                subscriber.onSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }
        });
    }
}
