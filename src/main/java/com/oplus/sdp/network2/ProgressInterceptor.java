/*
 * OkHttp interceptor that lets requests pass unchanged and wraps each response body in a
 * ProgressResponseBody built with the listener and controller. The caller then reads the wrapped
 * body rather than the raw one.
 */
package com.oplus.sdp.network2;

import com.oplus.sdp.download3.DownloadListener;
import com.oplus.sdp.download3.ProgressResponseBody;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.work.WorkStateHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ProgressInterceptor implements Interceptor {

    // 监听器
    private final DownloadListener listener;
    // 控制器
    private final WorkStateHolder controller;


    /**
     * The Kotlin null checks throw at construction if either argument is null, so both fields are
     * always set.
     */
    public ProgressInterceptor(DownloadListener listener1, WorkStateHolder controller1) {
        Intrinsics.checkNotNullParameter(listener1, "listener");
        Intrinsics.checkNotNullParameter(controller1, "controller");
        this.listener = listener1;
        this.controller = controller1;
    }

    // 拦截请求，包装响应体
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // proceed runs the rest of the chain and the network call; an IOException from it passes
        // straight to the caller.
        Response response = chain.proceed(chain.request());
        // Without a body, the response is rebuilt unchanged and nothing is wrapped.
        if (response.body() == null) {
            response = response.newBuilder().build();

        } else {
            // 如果存在响应体，则包装该响应体
            response = response.newBuilder().body(
                    new ProgressResponseBody(response.body(), listener, controller))
                    .build();
        }
        return response;
    }
}
