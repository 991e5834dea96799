/*
 * Provider for the main looper. Each get() resolves the MainHandlerThread from the wrapped
 * provider and returns its looper via AppModule.provideMainLooper, which throws RuntimeException
 * when the looper is null. It mirrors BackgroundLooperFactory, and nothing is cached here.
 */
package com.oplus.sdp.di;

import android.os.Looper;

import com.oplus.sdp.bootstrap.MainHandlerThread;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MainLooperFactory implements Provider {

    private final Provider<MainHandlerThread> provider;

    public MainLooperFactory(Provider<MainHandlerThread> mainHandlerThreadProvider) {
        this.provider = mainHandlerThreadProvider;
    }

    public static MainLooperFactory create(Provider<MainHandlerThread> provider2) {
        return new MainLooperFactory(provider2);
    }

    public static Looper provideMainLooper(MainHandlerThread mainHandlerThread) {
        return (Looper) Preconditions.checkNotNullFromProvides(AppModule.provideMainLooper(mainHandlerThread));
    }

    @Override
    public Looper get() {
        return provideMainLooper(this.provider.get());
    }
}
