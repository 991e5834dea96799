/*
 * Accepts a value either directly or through a Kotlin suspending call that takes a Continuation.
 */
package com.oplus.sdp.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface SuspendingConsumer {
    Object acceptSuspending(Object value, Continuation<? super Unit> continuation);

    void accept(Object value);
}
