/*
 * Adapts a Single source to Observer-style delivery: one onNext then onComplete on success, or
 * onError alone. subscribeActual wraps the downstream Observer in an adapter and subscribes it to
 * the source. The adapter then acts both as the source's observer and as the Disposable handed
 * downstream.
 */
package com.oplus.sdp.operators;

import com.oplus.sdp.disposables.Disposable;
import com.oplus.sdp.reactive.Observer;
import com.oplus.sdp.reactive.SingleObserver;
import com.oplus.sdp.reactive.SingleSource;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleToObservable<T> extends io.reactivex.a<T> {
    final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> t) {
        this.source = t;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        this.source.subscribe(new SingleObserverAdapter(observer));
    }

    // Emits the single value as one item followed by completion.
    static final class SingleObserverAdapter<T> implements SingleObserver<T>, Disposable {
        final Observer<? super T> downstream;
        /**
         * Null until onSubscribe runs, so dispose and isDisposed must not be called before then.
         */
        Disposable upstream;

        SingleObserverAdapter(Observer<? super T> observer) {
            this.downstream = observer;
        }

        @Override // com.oplus.sdp.disposables.Disposable
        public void dispose() {
            this.upstream.dispose();
        }

        @Override // com.oplus.sdp.disposables.Disposable
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate accepts only the first disposable; on a repeat call the new disposable is
            // disposed and nothing is stored.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                // Passing the adapter rather than upstream routes downstream disposal through
                // dispose above.
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            this.downstream.onNext(t);
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }
    }
}
