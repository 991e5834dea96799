/*
 * Runs asynchronous route calls on a thread pool while capping how many run at once at 64. enqueue
 * starts a call immediately when fewer than 64 are running and otherwise parks it in the waiting
 * deque. finish removes a completed call from the running deque, and promoteCalls then moves
 * waiting calls into the running set and onto the executor until the cap is reached. The two
 * deques are only changed inside synchronized methods or blocks on this object.
 */
package com.oplus.sdp.transfer2;

import com.oplus.epona.Request;
import com.oplus.sdp.routing.RouteCall;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求路由分发器
 * <p>
 * 进行异步逻辑的处理
 */
public class RequestDispatcher {

    private ExecutorService executor;
    // 等待执行异步请求的缓存
    private ArrayDeque<RouteCall.AsyncCall> readyAsyncCalls;
    // 已经在执行异步请求的缓存
    private ArrayDeque<RouteCall.AsyncCall> runningAsyncCalls;
    private final int maxConcurrent = 64;

    public RequestDispatcher() {
        executor = getExecutor();
        readyAsyncCalls = new ArrayDeque<>();
        runningAsyncCalls = new ArrayDeque<>();
    }

    private ThreadFactory createThreadFactory(final String name, final Boolean daemon) {
        return runnable -> newThread(name, daemon, runnable);
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // No core threads and a SynchronousQueue mean each task goes to an idle thread or a
            // new one, and idle threads end after 60 seconds; the 64-call cap in this class limits
            // how many calls are handed over.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), createThreadFactory("Epona Route", false));
        }
        return executor;
    }

    private static Thread newThread(String name, Boolean daemon, Runnable runnable) {
        Thread result = new Thread(runnable, name);
        result.setDaemon(daemon);
        return result;
    }

    private synchronized void promoteCalls() {
        // 如果已经大于最大并发限制，直接退出
        if (runningAsyncCalls.size() >= maxConcurrent) {
            return;
        }
        // 如果等待被执行的异步请求已经空，直接退出
        if (readyAsyncCalls.isEmpty()) {
            return;
        }
        for (RouteCall.AsyncCall call : readyAsyncCalls) {
            runningAsyncCalls.add(call);
            executor.execute(call);
            readyAsyncCalls.remove(call);
            if (runningAsyncCalls.size() >= maxConcurrent) {
                return;
            }
        }
    }

    public synchronized void enqueue(RouteCall.AsyncCall call) {
        if (runningAsyncCalls.size() < maxConcurrent) {
            runningAsyncCalls.add(call);
            executor.execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    public void onCallStart(RouteCall call) {
    }

    public void finish(RouteCall.AsyncCall call, boolean promoteCalls) {
        synchronized (this) {
            runningAsyncCalls.remove(call);
            // When promoteCalls is false the finished call is put back on the waiting deque, so
            // the promotion step below can start it again.
            if (!promoteCalls) {
                readyAsyncCalls.add(call);
            }
        }
        promoteCalls(); // Run the next request if the limit allows.
    }

    public void onCallEnd(RouteCall call) {
    }

    /**
     * Prepares the request to be executed at some point in the future.
     */
    RouteCall newCall(Request request) {
        return RouteCall.create(this, request);
    }
}
