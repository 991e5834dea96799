/*
 * Shared set of three executors: a single-thread executor for disk work, a fixed pool of three
 * threads for network work, and one that posts runnables to the main looper. getInstance builds
 * the default set lazily, using double-checked locking on a volatile field. The public constructor
 * lets callers supply other executors instead.
 */
package com.oplus.sdp.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static volatile AppExecutors instance;
    private final Executor diskExecutor; //磁盘读写线程池
    private final Executor networkExecutor; //网络请求线程池
    private final Executor mainThreadExecutor; //主线程

    public AppExecutors(Executor diskExecutor, Executor networkExecutor, Executor mainThreadExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public AppExecutors() {
        // Disk tasks run one at a time in submission order; at most three network tasks run at
        // once and the rest wait in the queue.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }


    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always queues the command for the main thread through the Handler, even when called
            // from the main thread, so it never runs inline.
            handler.post(command);
        }
    }
}
