package com.oplus.sdp.reactive

// The subscriber types of the cloud config's own Observable (com.oplus.nearx.cloudconfig.observable).

/** Told of an error of the stream it subscribed to. */
interface ErrorObserver {
    fun onError(e: Throwable)
}

/** A subscriber: called with each value, told of errors. */
interface Observer<T> : (T) -> Unit, ErrorObserver

/** Ends a subscription. */
interface Disposable {
    fun dispose()
}

/** Run for each new subscriber; it may hand the subscriber values at once. */
interface ObservableOnSubscribe<T> {
    fun subscribe(subscriber: (T) -> Unit)
}

/** A subscriber made of two lambdas; errors are dropped when no error handler is given. */
class LambdaSubscriber<T>(private val onNext: (T) -> Unit, private val errorHandler: ((Throwable) -> Unit)?) : Observer<T> {
    /** The subscription of an immediate subscribe, kept so the subscriber can end it. */
    var disposable: Disposable? = null

    override fun invoke(value: T) = onNext(value)

    override fun onError(e: Throwable) {
        errorHandler?.invoke(e)
    }
}
