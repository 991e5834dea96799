/*
 * Keeps one shared instance that queues log records and writes them to the directory given to
 * setPath on a single background daemon thread through LogWriter. readLogs reads back through
 * LogWriter while holding the same instance lock, so a read never runs during a write. setPath
 * must be called first, because enqueue drops every record while no path is set. The writer thread
 * is created lazily on the first enqueue after a path exists.
 */
package com.customer.feedback.sdk.log;

import android.text.TextUtils;

import com.customer.feedback.sdk.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Log updater.
 * update log in the save log path asynchronously.
 *
 */
public class LogUpdater {
    /**
     * Created eagerly; the writer thread and readLogs lock on this object, and setPath locks on it
     * as a synchronized method.
     */
    private static LogUpdater instance = new LogUpdater();
    private String logPath = null;
    private Thread writerThread = null;
    private LinkedBlockingQueue<LogRecord2> logQueue = new LinkedBlockingQueue<LogRecord2>();

    public void enqueue(LogRecord2 log) {
        if (logPath == null) {
            LogUtil.e("FbLogUpdater", "log saved path is null.");
            return;
        }
        // Double-checked creation: the second check inside the lock stops two concurrent callers
        // from each starting a writer thread.
        if (writerThread == null) {
            synchronized (LogUpdater.this) {
                if (writerThread == null) {
                    writerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                try {
                                    // Blocks until a record arrives; an interruption is only
                                    // logged and the loop waits again.
                                    LogRecord2 log = logQueue.take();
                                    synchronized (instance) {
                                        LogWriter.write(log.getId() + "", logPath,
                                                log.getContent(), true);
                                    }

                                } catch (InterruptedException e) {
                                    LogUtil.e("FbLogUpdater", "exceptionInfo：" + e);
                                }
                            }
                        }
                    });
                    // A daemon thread does not keep the process alive, even though its loop never
                    // ends.
                    writerThread.setDaemon(true);
                    writerThread.start();
                }
            }
        }
        // A null record can still start the writer thread but puts nothing in the queue.
        if (log != null) {
            try {
                logQueue.put(log);
            } catch (InterruptedException e) {
                LogUtil.e("FbLogUpdater", "exceptionInfo：" + e);
            }
        }
    }

    public String readLogs(long timeEnd, long sizeThreshold) {
        String logs = "";
        synchronized (instance) {
            // Without a path the result stays the empty string.
            if (logPath != null) {
                logs = LogWriter.read(logPath, timeEnd, sizeThreshold);
            }
        }
        return logs;
    }

    private LogUpdater() {
    }

    public static LogUpdater getInstance() {
        return instance;
    }

    /**
     * An empty path is ignored and the previous one kept; otherwise a slash is appended if
     * missing, so "/data/logs" becomes "/data/logs/".
     */
    public synchronized void setPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith("/")) {
                logPath = path + "/";
            } else {
                logPath = path;
            }
        }
    }
}
