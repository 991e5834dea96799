/*
 * Wraps a Room query as a Flowable that runs again whenever one of the named tables changes. Each
 * subscriber gets its own InvalidationTracker observer. A CHANGED token is sent once at
 * subscription and again on each invalidation, and flatMapMaybe turns every token into a fresh run
 * of the callable. Cancelling removes the observer on the same scheduler.
 */
package com.oplus.sdp.observe;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Observable Room queries (no served room-rxjava3 artifact): the query runs on subscription and
 * again each time one of its tables changes, on the database's query (or transaction) executor.
 */
public final class ObservableQueries {
    /**
     * Marker value only; nothing ever inspects its identity.
     */
    private static final Object CHANGED = new Object();

    private ObservableQueries() {
    }

    public static <T> Flowable<T> create(RoomDatabase database, boolean inTransaction, String[] tableNames,
                                         Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(
                inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        // Maybe rather than Single, so a callable that returns null completes without emitting
        // instead of ending the stream with an error.
        Maybe<T> query = Maybe.fromCallable(callable);
        // Under backpressure only the newest undelivered token is kept; each token only triggers a
        // new query, so dropping the others loses no rows.
        return Flowable.create(emitter -> {
                    InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            if (!emitter.isCancelled()) {
                                emitter.onNext(CHANGED);
                            }
                        }
                    };
                    // Registered before the first emission, so a change made while the first query
                    // runs still causes one more run.
                    database.getInvalidationTracker().addObserver(observer);
                    emitter.setDisposable(Disposable.fromAction(
                            () -> database.getInvalidationTracker().removeObserver(observer)));
                    // This first token makes the query run once on subscription, even if no table
                    // ever changes.
                    if (!emitter.isCancelled()) {
                        emitter.onNext(CHANGED);
                    }
                }, BackpressureStrategy.LATEST)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(changed -> query);
    }
}
