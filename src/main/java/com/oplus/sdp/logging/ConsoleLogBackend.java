/*
 * A LogBackend that prints each message as a single "prefix level message" line. Levels accepted
 * by Level.WARNING.isEnabled go to standard error and the rest go to standard output. The factory
 * uses the logger name as the prefix. isLoggable is always true, so any filtering is left to the
 * caller.
 */
package com.oplus.sdp.logging;

import com.j256.simplemagic.logger.Level;
import com.oplus.sdp.logger.LogBackend;
import com.oplus.sdp.logger.LogBackendFactory;

/**
 * 控制台日志后端实现
 */
public class ConsoleLogBackend implements LogBackend {

    private static final String lineSeparator = System.lineSeparator();

    /** 日志前缀 */
    private String prefix;

    public ConsoleLogBackend(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void log(Level level, String s) {
        // The platform line separator is appended so that one print writes one complete line.
        String msg = prefix + " " + level + " " + s + lineSeparator;
        if (Level.WARNING.isEnabled(level)) {
            System.err.print(msg);
        } else {
            System.out.print(msg);
        }
    }

    @Override
    public void logWithException(Level level, String s, Throwable throwable) {
        // A non-null throwable is printed as a second message at the same level; if it is null,
        // only the text is printed.
        log(level, s);
        if(throwable != null) {
            log(level,ThrowableUtils.throwableToString(throwable));
        }
    }

    @Override
    public boolean isLoggable(Level level) {
        return true;
    }

    public static class ConsoleLogBackendFactory implements LogBackendFactory {
        @Override
        public LogBackend createLogBackend(String name) {
            return new ConsoleLogBackend(name);
        }
    }
}
