package com.oplus.sdp.routing;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.transfer2.Interceptor2;
import com.oplus.sdp.transfer2.RequestDispatcher;
import com.oplus.sdp.transfer2.ResponseCallback;
import com.oplus.sdp.transfer2.RouteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One routed request. It runs through the interceptors registered with RouteManager, then the
 * IPC interceptor; the first that answers gives the response.
 */
public class RouteCall {
    private final RequestDispatcher dispatcher;
    private final Request request;

    private RouteCall(RequestDispatcher dispatcher, Request request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    public static RouteCall create(RequestDispatcher dispatcher, Request request) {
        return new RouteCall(dispatcher, request);
    }

    private void proceed(ResponseCallback callback, boolean async) {
        List<Interceptor2> interceptors = new ArrayList<>(RouteManager.getInterceptors());
        interceptors.add(RouteManager.getInterceptor());
        new InterceptorChain(interceptors, 0, request, callback, async).proceed();
    }

    /** Routes the request on the calling thread and returns the response. */
    public Response execute() {
        final Response[] result = new Response[1];
        dispatcher.onCallStart(this);
        try {
            proceed(response -> result[0] = response, false);
        } finally {
            dispatcher.onCallEnd(this);
        }
        return result[0] != null ? result[0] : Response.defaultErrorResponse();
    }

    /** Routes the request on the dispatcher's threads; the callback gets the response. */
    public void enqueue(ResponseCallback callback) {
        dispatcher.enqueue(new AsyncCall(callback));
    }

    public final class AsyncCall implements Runnable {
        private final ResponseCallback callback;

        AsyncCall(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            dispatcher.onCallStart(RouteCall.this);
            try {
                proceed(callback, true);
            } finally {
                dispatcher.onCallEnd(RouteCall.this);
                dispatcher.finish(this, true);
            }
        }
    }
}
