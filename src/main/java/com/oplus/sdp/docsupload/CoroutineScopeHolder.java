package com.oplus.sdp.docsupload;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

/**
 * Holds a coroutine context passed in by the caller and lets it be used as a Closeable scope.
 */
public final class CoroutineScopeHolder implements Closeable, CoroutineScope {
    private final CoroutineContext context;

    public CoroutineScopeHolder(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override // kotlinx.coroutines.CoroutineScope
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // Close hands the same stored context to JobKt.cancel, so every holder of this context sees the
        // call.
        JobKt.cancel(getCoroutineContext(), (java.util.concurrent.CancellationException) null);
    }
}
