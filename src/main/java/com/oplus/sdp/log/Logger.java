package com.oplus.sdp.log;

import android.util.Log;

import com.oplus.common.LogLevel;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logger of one component: lines below its level are dropped, the rest go to the Android log
 * under its tag and to every hook added. The static methods write straight to the Android log.
 */
public class Logger {
    /**
     * Receives every line the logger writes.
     */
    public interface Hook {
        void onLog(LogLevel level, String tag, String msg, Throwable throwable);
    }

    private final LogLevel logLevel;
    private final String tag;
    private final CopyOnWriteArrayList<Hook> hooks = new CopyOnWriteArrayList<>();

    public Logger(LogLevel logLevel, String tag) {
        this.logLevel = logLevel;
        this.tag = tag;
    }

    public void addHook(Hook hook) {
        hooks.addIfAbsent(hook);
    }

    public void debug(String tag, String msg) {
        write(LogLevel.LEVEL_DEBUG, tag, msg, null);
    }

    public void info(String tag, String msg) {
        write(LogLevel.LEVEL_INFO, tag, msg, null);
    }

    public void warn(String tag, String msg) {
        write(LogLevel.LEVEL_WARNING, tag, msg, null);
    }

    public void error(String tag, String msg) {
        write(LogLevel.LEVEL_ERROR, tag, msg, null);
    }

    /**
     * An info line; the extra values, when given, are appended to the message.
     */
    public void log(String tag, String msg, Throwable throwable, Map<String, String> extra) {
        write(LogLevel.LEVEL_INFO, tag, extra == null || extra.isEmpty() ? msg : msg + " " + extra, throwable);
    }

    private void write(LogLevel level, String tag, String msg, Throwable throwable) {
        if (level.ordinal() < logLevel.ordinal()) {
            return;
        }
        String line = "[" + tag + "] " + msg;
        switch (level) {
            case LEVEL_DEBUG:
                Log.d(this.tag, line, throwable);
                break;
            case LEVEL_INFO:
                Log.i(this.tag, line, throwable);
                break;
            case LEVEL_WARNING:
                Log.w(this.tag, line, throwable);
                break;
            default:
                Log.e(this.tag, line, throwable);
                break;
        }
        for (Hook hook : hooks) {
            hook.onLog(level, tag, msg, throwable);
        }
    }

    /**
     * Debug line with a String.format pattern.
     */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Logger", Log.getStackTraceString(throwable));
    }
}
