/*
 * Serializes signals from a series of inner sources into one Observer. Each signal is queued as a
 * pair: the source Disposable, then a NotificationLite value. The drain method, guarded by the
 * inherited wip counter, delivers the pairs on one thread at a time. Only pairs tagged with the
 * current source are delivered, and onSubscribe queues a switch to a new source, after which
 * signals from older sources are dropped. An error or completion from the current source ends the
 * stream, clears the queue and disposes the upstream.
 */
package com.oplus.sdp.reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.util.NotificationLite;

public final class QueueEmitter<T> extends ConcreteSource implements Disposable {
    final Observer<? super T> downstream;
    final SpscLinkedArrayQueue<Object> queue;
    Disposable upstream;
    volatile boolean done;
    volatile Disposable current;

    public QueueEmitter(Observer<? super T> actual, Disposable disposable, int capacityHint) {
        this.downstream = actual;
        this.upstream = disposable;
        this.queue = new SpscLinkedArrayQueue<Object>(capacityHint);
        // The initial current is EmptyDisposable, so pairs tagged with it are delivered until the
        // first switch.
        this.current = EmptyDisposable.INSTANCE;
    }

    void disposeUpstream() {
        Disposable d = upstream;
        upstream = null;
        if (d != null) d.dispose();
    }

    void drain() {
        // Only the thread that moves wip from 0 drains; other callers just raise the count so the
        // running drain loops again.
        if (wip.getAndIncrement() != 0) {
            return;
        }

        int missed = 1;
        SpscLinkedArrayQueue<Object> q = queue;
        Observer<? super T> actual = downstream;

        for (; ; ) {
            for (; ; ) {

                // Entries are queued in pairs: the source disposable, then its notification.
                Object o = q.poll();

                if (o == null) {
                    // Subtracts the passes already handled; a nonzero result means more signals
                    // arrived meanwhile, so the loop runs again.
                    missed = wip.addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                    break;
                }

                Object v = q.poll();

                // Pairs tagged with anything other than the current source are discarded.
                if (o == current) {

                    if (NotificationLite.isDisposable(v)) {
                        Disposable d = NotificationLite.getDisposable(v);
                        current.dispose();
                        // After termination the new source is disposed instead of adopted.
                        if (!done) {
                            current = d;
                        } else {
                            d.dispose();
                        }
                    } else if (NotificationLite.isError(v)) {
                        q.clear();
                        disposeUpstream();
                        Throwable ex = NotificationLite.getError(v);
                        if (!done) {
                            done = true;
                            actual.onError(ex);
                        } else {
                            // An error arriving after termination goes to the global RxJava error
                            // handler.
                            RxJavaPlugins.onError(ex);
                        }
                    } else if (NotificationLite.isComplete(v)) {
                        q.clear();
                        disposeUpstream();
                        if (!done) {
                            done = true;
                            actual.onComplete();
                        }
                    } else {
                        actual.onNext(NotificationLite.getValue(v));
                    }
                }
            }
        }
    }

    public void onComplete(Disposable e) {
        queue.offer(e, NotificationLite.complete());
        drain();
    }

    public void onError(Throwable t, Disposable e) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        queue.offer(e, NotificationLite.error(t));
        drain();
    }

    @Override
    public void dispose() {
        if (!done) {
            done = true;
            disposeUpstream();
        }
    }

    public boolean onNext(T t, Disposable e) {
        if (done) {
            return false;
        }
        queue.offer(e, NotificationLite.next(t));
        drain();
        return true;
    }

    public boolean onSubscribe(Disposable e) {
        if (done) {
            return false;
        }
        queue.offer(current, NotificationLite.disposable(e));
        drain();
        return true;
    }

    @Override
    public boolean isDisposed() {
        Disposable s = upstream;
        // While upstream is set its own state is reported; once disposeUpstream has cleared it,
        // the result falls back to done.
        return s != null ? s.isDisposed() : done;
    }
}
