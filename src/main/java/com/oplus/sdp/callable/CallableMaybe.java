/*
 * Adapts a Callable into a Maybe source. Each subscription hands the observer a fresh disposable
 * and runs the callable once. It then signals success for a non-null result, completion for null,
 * or an error for a thrown exception. get() exposes the same callable synchronously, bypassing the
 * observer protocol.
 */
package com.oplus.sdp.callable;

import com.oplus.sdp.error.FatalErrors;
import com.oplus.sdp.function.ValueSupplier;
import com.oplus.sdp.hooks.ErrorHooks;
import com.oplus.sdp.maybe.MaybeBase;
import com.oplus.sdp.maybe.MaybeListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * A {@link MaybeBase} which emits the value returned from a {@link Callable},
 * or completes when that value is null.
 *
 * @param <T> the value type
 */
public final class CallableMaybe<T> extends MaybeBase<T> implements ValueSupplier<T> {

    final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeObserver(MaybeListener<? super T> observer) {
        Disposable disposable = Disposable.empty();
        observer.onSubscribe(disposable);
        // If the observer disposes during onSubscribe, the callable is never run.
        if (!disposable.isDisposed()) {
            T value;
            try {
                value = callable.call();
            } catch (Throwable t) {
                FatalErrors.throwIfFatal(t);
                // An error that arrives after disposal goes to ErrorHooks, because the observer
                // must not receive signals once disposed.
                if (!disposable.isDisposed()) {
                    observer.onError(t);
                } else {
                    ErrorHooks.onError(t);
                }
                return;
            }

            if (!disposable.isDisposed()) {
                if (value == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(value);
                }
            }
        }
    }

    @Override
    public T get() throws Exception {
        // Unlike a subscription, a null result is returned as-is and exceptions propagate.
        return callable.call();
    }
}
