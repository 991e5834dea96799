/*
 * Implements a small push-based observable: subscribers sit in a copy-on-write list, emit pushes a
 * value to each, and emitError passes an error to each. The onSubscribe callback runs on every
 * subscribe call, and onUnsubscribe runs on clear() or when the last subscriber disposes. map,
 * observeOn and subscribeOn each build a new Observable whose subscription hooks into this one
 * with a lambda that transforms or redispatches values; unsubscribing downstream clears this
 * upstream. A scheduler can be set only once per instance.
 */
package com.oplus.nearx.cloudconfig.observable

import com.oplus.sdp.reactive.Disposable
import com.oplus.sdp.reactive.ErrorObserver
import com.oplus.sdp.reactive.LambdaSubscriber
import com.oplus.sdp.reactive.Observer
import com.oplus.sdp.reactive.ObservableOnSubscribe
import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(private val onSubscribe: ObservableOnSubscribe<T>,
                                        private val onUnsubscribe: (() -> Unit)?) {

    private val subscribers = CopyOnWriteArrayList<Observer<T>>()
    private var scheduler: Scheduler? = null

    fun clear() {
        subscribers.clear()
        onUnsubscribe?.invoke()
    }

    @Suppress("UNCHECKED_CAST")
    fun emit(result: Any) = subscribers.apply {
        forEach {
            Creator.invokeIfNotNull(it, result as T)
        }
    }.isNotEmpty()

    fun <R> map(transformer: (T) -> R) = Creator.create<R>(object : ObservableOnSubscribe<R> {
        override fun subscribe(subscriber: (R) -> Unit) {
            this@Observable.subscribe(subscriber = {
                Creator.invokeIfNotNull(subscriber, transformer(it))
            }, errorHandler = {
                (subscriber as? ErrorObserver)?.onError(it)
            })
        }
    }, {
        clear()
    }).apply {
        // Sets the same scheduler on the derived observable, so a later subscribeOn on it throws
        // and further map or observeOn calls pass it on; the wrapper returned by subscribeOn is
        // discarded.
        this@Observable.scheduler?.run { subscribeOn(this) }
    }

    fun observeOn(scheduler: Scheduler) = Creator.create<T>(object : ObservableOnSubscribe<T> {
        override fun subscribe(subscriber: (T) -> Unit) {
            // Each value is redispatched on the given scheduler, but errors go to onError on the
            // emitting thread.
            this@Observable.subscribe(subscriber = {
                scheduler.dispatcher.dispatch(Runnable { Creator.invokeIfNotNull(subscriber, it) })
            }, errorHandler = {
                (subscriber as? ErrorObserver)?.onError(it)
            })
        }
    }, {
        clear()
    }).apply {
        this@Observable.scheduler?.run { subscribeOn(this) }
    }

    companion object Creator {
        fun <T> create(onSubscribe: ObservableOnSubscribe<T>, onUnsubscribe: (() -> Unit)?): Observable<T> {
            return Observable(onSubscribe, onUnsubscribe)
        }

        private fun <T> invokeIfNotNull(subscriber: ((T) -> Unit)?, data: T?) {
            if (data != null) {
                subscriber?.invoke(data)
            }
        }
    }

    fun emitError(exception: Throwable) {
        subscribers.forEach {
            it.onError(exception)
        }
    }

    fun subscribe(subscriber: (T) -> Unit, errorHandler: ((Throwable) -> Unit)?)
    = subscribe(LambdaSubscriber(subscriber, errorHandler))

    fun subscribe(subscriber: Observer<T>, immediate: Boolean = false): Disposable {
        // A repeat subscriber is not added twice, yet onSubscribe still runs again for it below.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }

        try {
            onSubscribe.subscribe(subscriber)
        } catch (ex: Exception) {
            // The error reaches every current subscriber, the new one included.
            emitError(ex)
        }

        val disposable = object : Disposable {
            override fun dispose() {
                synchronized(subscribers) {
                    if (subscribers.indexOf(subscriber) >= 0) {
                        subscribers.remove(subscriber)
                    }
                }

                // Runs outside the lock, and runs again if dispose is called after the list is
                // already empty.
                if (subscribers.isEmpty()) {
                    onUnsubscribe?.invoke()
                }
            }
        }

        // A LambdaSubscriber is given its disposable; any other observer is removed at once, so it
        // only gets what onSubscribe delivered during this call.
        if (immediate) {
            if (subscriber is LambdaSubscriber<*>) {
                subscriber.disposable = disposable
            } else {
                disposable.dispose()
            }
        }

        return disposable
    }

    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        // Throws on a second call, including when map or observeOn already copied a scheduler onto
        // this instance.
        if (this.scheduler != null) {
            throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler
        return Creator.create(object : ObservableOnSubscribe<T> {
            override fun subscribe(subscriber: (T) -> Unit) {
                this@Observable.subscribe(subscriber = {
                    this@Observable.scheduler?.dispatcher?.dispatch(Runnable { Creator.invokeIfNotNull(subscriber, it) })
                }, errorHandler = {
                    (subscriber as? ErrorObserver)?.onError(it)
                })
            }
        }, {
            clear()
        })
    }

    fun subscribeImmediately(subscriber: (T) -> Unit, errorHandler: ((Throwable) -> Unit)?) = subscribe(
        LambdaSubscriber(subscriber, errorHandler), true
    )
}
