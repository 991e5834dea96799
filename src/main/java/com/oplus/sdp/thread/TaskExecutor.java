package com.oplus.sdp.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on a pool of background threads.
 */
public final class TaskExecutor implements Executor {
    private final ExecutorService pool;

    TaskExecutor(ExecutorService pool) {
        this.pool = pool;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
