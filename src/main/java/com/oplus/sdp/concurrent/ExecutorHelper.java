/*
 * Runs tasks on one process-wide cached thread pool, which is created lazily on the first execute
 * call.
 */
package com.oplus.sdp.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {
    private static volatile ExecutorService executor;
    private static final Object lock = new Object();

    private static void initExecutor() {
        if (executor == null)
            synchronized (lock) {
                // The second check under the lock stops two racing threads from each creating a
                // pool, and volatile publishes the result to other threads.
                if (executor == null)
                    executor = Executors.newCachedThreadPool();
            }
    }

    public static void execute(Runnable command) {
        initExecutor();
        executor.execute(command);
    }
}
