/*
 * Declares checks on whether a Disposable is finished, cancelled or ready.
 */
package com.oplus.sdp.reactive;

import io.reactivex.disposables.Disposable;

public interface ConditionChecker {

    boolean isFinished(Disposable disposable);

    boolean isCancelled(Disposable disposable);

    boolean isReady(Disposable disposable);

}
