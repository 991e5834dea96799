package com.oplus.sdp.di;

import android.os.Looper;

import com.oplus.sdp.bootstrap.MainHandlerThread;
import com.oplus.sdp.inject.Provider;
import com.oplus.sdp.injectutil.ProviderSupport;

/**
 * Not cached. Each get() fetches the thread and reads its looper again.
 */
public final class MainLooperFactory implements Provider {

    private final Provider<MainHandlerThread> provider;

    public MainLooperFactory(Provider<MainHandlerThread> mainHandlerThreadProvider) {
        this.provider = mainHandlerThreadProvider;
    }

    public static MainLooperFactory create(Provider<MainHandlerThread> provider2) {
        return new MainLooperFactory(provider2);
    }

    /**
     * AppModule throws first on a null looper; this check repeats the null guard.
     */
    public static Looper provideMainLooper(MainHandlerThread mainHandlerThread) {
        return (Looper) ProviderSupport.checkProvidedNotNull(AppModule.provideMainLooper(mainHandlerThread));
    }

    @Override
    public Looper get() {
        return provideMainLooper(this.provider.get());
    }
}
