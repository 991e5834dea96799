/*
 * Provider that resolves the background handler thread from its own provider on each get() and
 * returns that thread's looper through AppModule.provideBackgroundLooper, which throws when the
 * looper is null. Nothing is cached here; DaggerAppComponent caches only the thread provider, so
 * every get() reads the looper again.
 */
package com.oplus.sdp.di;

import android.os.Looper;

import com.oplus.sdp.bootstrap.BackgroundHandlerThread;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BackgroundLooperFactory implements Provider {

    private final Provider<BackgroundHandlerThread> provider;

    public BackgroundLooperFactory(Provider<BackgroundHandlerThread> backgroundHandlerThreadProvider) {
        this.provider = backgroundHandlerThreadProvider;
    }

    public static Looper provideBackgroundLooper(BackgroundHandlerThread backgroundHandlerThread) {
        return (Looper) Preconditions.checkNotNullFromProvides(AppModule.provideBackgroundLooper(backgroundHandlerThread));
    }

    @Override
    public Looper get() {
        return provideBackgroundLooper(this.provider.get());
    }

    public static BackgroundLooperFactory create(Provider<BackgroundHandlerThread> backgroundHandlerThread) {
        return new BackgroundLooperFactory(backgroundHandlerThread);
    }
}
