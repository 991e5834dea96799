package com.oplus.sdp.coroutine;

import com.oplus.sdp.continuation.Continuation;
import com.oplus.sdp.tj.Unit;

/**
 * Runs either by suspending or by a plain blocking call.
 */
public interface SuspendingAction {
    void run();

    Object runSuspending(Continuation<? super Unit> continuation);
}
