/*
 * Runs MessengerInvoke for a MessengerRequest either on the calling thread or on one shared static
 * thread pool. Both paths first validate the request, which also fills in a 10 second timeout when
 * none is set and marks requests missing a caller or service package as errors. The async path
 * attaches the ResultCallback to the request before queueing. An invalid async request gets the
 * callback at once on the caller's thread, while an invalid sync request just returns without
 * reporting anything.
 */
package com.oplus.sdp.messenger;

import android.content.Context;
import android.util.Log;

import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.common.ipc.MessengerInvoke;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MessengerDispatcher {
    /**
     * Pool sizes follow the processor count: with 4 cores there are 5 core threads and at most 9
     * threads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final Executor EXECUTOR = createExecutor();

    private static void dispatchOnExecutor(MessengerRequest request, Context context, ResultCallback listener,
            Executor executor) {
        // Invalid requests are reported on the caller's thread with result code ERROR, and the
        // listener is not stored on them.
        if (!isValidRequest(request)) {
            listener.onResult(request);
            return;
        }
        // Set before queueing so the listener is already on the request when the background task
        // runs.
        request.setCallback(listener);
        try {
            executor.execute(() -> invokeInBackground(context, request));
        } catch (RejectedExecutionException exception) {
            Log.e("MessengerInvokeService", exception.getMessage());
            Log.v("MessengerInvokeService", "Discard task." + request);
        }
    }

    /**
     * Runs on the calling thread and attaches no listener; an invalid request is dropped silently.
     */
    private static void invokeDirectly(MessengerRequest request, Context context) {
        if (!isValidRequest(request)) {
            return;
        }
        MessengerInvoke messengerInvoke = new MessengerInvoke(context, request);
        messengerInvoke.invoke();
    }

    /**
     * Mutates the request: a timeout of 0 or less becomes 10000 ms, and this happens even when the
     * package check then fails.
     */
    private static boolean isValidRequest(MessengerRequest messengerRequest) {
        if (messengerRequest.getTimeoutMillis() <= 0) {
            messengerRequest.setTimeoutMillis(10 * 1000L);
        }
        if (Objects.isNull(messengerRequest.getCallerPackage()) || messengerRequest.getCallerPackage().isEmpty()
                || Objects.isNull(messengerRequest.getServicePackage())
                || messengerRequest.getServicePackage().isEmpty()) {
            // The error text goes into the method field, so a listener reads it through
            // getMethod().
            messengerRequest.setResultCode(ResultCodeE.ERROR);
            messengerRequest.setMethod("Invalid messenger context");
            return false;
        }
        return true;
    }

    /**
     * Threads are named "AsyncTask #1", "#2" and so on from the factory's counter; threads above
     * the core count exit after 1 second idle.
     */
    private static Executor createExecutor() {
        ThreadFactory newThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask " + "#" + threadNumber.getAndIncrement());
            }
        };
        BlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                threadQueue, newThreadFactory);
    }

    public static void dispatchAsync(final MessengerRequest request, final Context contextReference,
            ResultCallback listener) {
        dispatchOnExecutor(request, contextReference, listener, EXECUTOR);
    }

    private static void invokeInBackground(final Context contextReference, MessengerRequest request) {
        MessengerInvoke messengerInvoke = new MessengerInvoke(contextReference, request);
        messengerInvoke.invoke();
    }

    public static void dispatchSync(MessengerRequest request, Context context) {
        invokeDirectly(request, context);
    }
}
