/*
 * Provider whose get starts a new BackgroundHandlerThread on each call; only the factory itself is
 * shared.
 */
package com.oplus.sdp.bootstrap;

import javax.inject.Provider;

/**
 * An instance of {@link Provider} to provide instances of
 * {@link BackgroundHandlerThread}.
 */
public final class BackgroundThreadFactory implements Provider<BackgroundHandlerThread> {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, thread-safely and
     * without locks.
     */
    private static final class SingletonHolder {
        private static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();
    }

    public static BackgroundThreadFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static BackgroundHandlerThread createThread() {
        return new BackgroundHandlerThread();
    }

    @Override
    public BackgroundHandlerThread get() {
        // Each call starts another thread, so callers wanting one thread must keep it.
        return createThread();
    }
}
