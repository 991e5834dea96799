/*
 * Discards every message and reports no level as loggable, so callers that check isLoggable can
 * skip building messages. Since the backend holds no state, the factory returns one shared
 * instance for every logger name.
 */
package com.oplus.sdp.logging;

import com.j256.simplemagic.logger.Level;
import com.oplus.sdp.logger.LogBackend;
import com.oplus.sdp.logger.LogBackendFactory;

/**
 * 空日志后端实现
 */
public class NullLogBackend implements LogBackend {

    @Override
    public void log(Level level, String s) {

    }

    @Override
    public void logWithException(Level level, String s, Throwable throwable) {

    }

    @Override
    public boolean isLoggable(Level level) {
        return false;
    }

    public static class NullLogBackendFactory implements LogBackendFactory {

        private static final NullLogBackend INSTANCE = new NullLogBackend();

        @Override
        public LogBackend createLogBackend(String name) {
            return INSTANCE;
        }
    }
}
