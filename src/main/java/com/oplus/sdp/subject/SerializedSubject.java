/*
 * Serializes onSubscribe, onNext, onError and onComplete calls from any threads before they reach
 * the wrapped downstream subject. The first caller to find emitting false claims it under the lock
 * and calls downstream directly, while concurrent callers append their notification to queue and
 * return. After delivering, onSubscribe and onNext call drainQueue to replay whatever others
 * queued meanwhile. done is volatile so callers can leave after termination without taking the
 * lock.
 */
package com.oplus.sdp.subject;

import com.oplus.sdp.buffer.NotificationBuffer;
import com.oplus.sdp.core.Observer;
import com.oplus.sdp.disposables.Disposable;
import com.oplus.sdp.plugins.ErrorHandler;

import io.reactivex.internal.util.NotificationLite;

final class SerializedSubject<T> extends SerializableSubject<T> implements NotificationBuffer.Predicate<Object> {

    final SerializableSubject<T> downstream;

    /**
     * True while one thread owns delivery to downstream; read and written under this object's
     * monitor.
     */
    boolean emitting;
    NotificationBuffer<Object> queue;
    volatile boolean done;

    SerializedSubject(SerializableSubject<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        downstream.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Unlocked fast path. It is checked again under the lock because another thread may set
        // done in between.
        if (done) {
            d.dispose();
            return;
        }
        synchronized (this) {
            if (done) {
                d.dispose();
                return;
            }
            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<Object>(4);
                    queue = q;
                }
                // Another thread is delivering, so the subscription is queued and reaches
                // downstream during that thread's drain.
                q.add(NotificationLite.disposable(d));
                return;
            }
            emitting = true;
        }
        downstream.onSubscribe(d);
        drainQueue();
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<Object>(4);
                    queue = q;
                }
                // Example: while thread A is inside downstream.onNext, B calls onNext(x) then
                // onComplete, so the queue holds next(x) and completion, and A's drain delivers
                // both in that order.
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        // After termination a further error cannot reach downstream, so it goes to the global
        // undeliverable handler.
        if (done) {
            ErrorHandler.onUndeliverableError(t);
            return;
        }
        boolean callOnError;
        synchronized (this) {
            // done became true between the unlocked check and the lock, so this error is
            // undeliverable too.
            if (done) {
                callOnError = true;
            } else {
                done = true;
                if (emitting) {
                    NotificationBuffer<Object> q = queue;
                    if (q == null) {
                        q = new NotificationBuffer<Object>(4);
                        queue = q;
                    }
                    // The error is put first so it is delivered before any queued items.
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                callOnError = false;
                emitting = true;
            }
        }
        if (callOnError) {
            ErrorHandler.onUndeliverableError(t);
            return;
        }
        // No drain follows here. done stays true, so every later call returns early and nothing
        // else reaches downstream.
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<Object>(4);
                    queue = q;
                }
                // Completion is appended, so it follows items already queued, unlike an error.
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        downstream.onComplete();
    }

    // Replays queued notifications until no more are pending.
    void drainQueue() {
        for (; ; ) {
            NotificationBuffer<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    // emitting is cleared under the same lock producers use, so a notification
                    // queued before this check is seen by the loop rather than stranded.
                    emitting = false;
                    return;
                }
                // Detaching the queue lets producers start a fresh one while this batch is
                // replayed outside the lock.
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        // Delivers one queued notification to downstream. acceptFull returns true for a complete
        // or error notification, marking the end of the stream.
        return NotificationLite.acceptFull(o, downstream);
    }
}
