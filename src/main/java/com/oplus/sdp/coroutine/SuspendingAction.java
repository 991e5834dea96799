/*
 * Pairs a plain run() with a Kotlin suspending variant that takes a Continuation.
 */
package com.oplus.sdp.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface SuspendingAction {
    void run();

    Object runSuspending(Continuation<? super Unit> continuation);
}
