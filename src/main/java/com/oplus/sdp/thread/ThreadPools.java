/*
 * Builds, on first use, one fixed-size pool of daemon threads named sdp-task-1, sdp-task-2 and so
 * on, wraps it in a TaskExecutor and returns that same executor on every later call.
 */
package com.oplus.sdp.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that gateway requests are handled on.
 */
public final class ThreadPools {
    /**
     * At least two threads, otherwise one per processor: 8 processors give 8 threads, a single
     * processor gives 2.
     */
    private static final int SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static volatile TaskExecutor executor;

    private ThreadPools() {
    }

    public static TaskExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPools.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one pool; the volatile field publishes the executor fully built.
                if (executor == null) {
                    AtomicInteger count = new AtomicInteger(1);
                    ThreadFactory factory = runnable -> {
                        Thread thread = new Thread(runnable, "sdp-task-" + count.getAndIncrement());
                        thread.setDaemon(true);
                        return thread;
                    };
                    executor = new TaskExecutor(Executors.newFixedThreadPool(SIZE, factory));
                }
            }
        }
        return executor;
    }
}
