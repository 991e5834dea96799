/*
 * Provider whose get starts a new MainHandlerThread on each call; only the factory is a lazily
 * created singleton.
 */
package com.oplus.sdp.bootstrap;

import javax.inject.Provider;

/**
 * An instance of {@link Provider} to provide instances of
 * {@link MainHandlerThread}.
 */
public final class MainThreadFactory implements Provider<MainHandlerThread> {

    private static final class SingletonHolder {
        private static final MainThreadFactory INSTANCE = new MainThreadFactory();
    }

    public static MainThreadFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static MainHandlerThread createThread() {
        return new MainHandlerThread();
    }

    @Override
    public MainHandlerThread get() {
        // Every call starts a separate thread; repeat calls never return the same one.
        return createThread();
    }
}
