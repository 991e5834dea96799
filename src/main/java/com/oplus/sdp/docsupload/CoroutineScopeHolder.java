package com.oplus.sdp.docsupload;

import com.oplus.sdp.ik.Intrinsics;
import com.oplus.sdp.tk.CoroutineScope;
import com.oplus.sdp.tk.JobKt;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;

/**
 * Holds a coroutine context passed in by the caller and lets it be used as a Closeable scope.
 */
public final class CoroutineScopeHolder implements Closeable, CoroutineScope {
    private final CoroutineContext context;

    public CoroutineScopeHolder(CoroutineContext context) {
        Intrinsics.f(context, "context");
        this.context = context;
    }

    @Override // com.oplus.sdp.tk.CoroutineScope
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // Close hands the same stored context to JobKt.d, so every holder of this context sees the
        // call.
        JobKt.d(getCoroutineContext(), null, 1, null);
    }
}
