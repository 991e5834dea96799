package com.oplus.sdp.transfer2;

import com.oplus.epona.Request;
import com.oplus.epona.Response;

/**
 * 外部实现的路由。
 */
public interface RouteHandler {

    /**
     * 处理Epona Route 请求。
     *
     * @param request Epona Route 请求。
     * @return 返回处理结果，通过Response传递。
     */
    Response handle(Request request);

    /**
     * 处理请求并将结果传给回调接口。
     *
     * @param request  请求信息
     * @param callback 回调接口
     */
    default void dispatch(Request request, ResponseCallback callback) {
        // Runs synchronously on the caller's thread. If handle throws, the callback is never
        // invoked.
        callback.onResponse(handle(request));
    }

    /**
     * 每个实现类提供一个字符串name。
     *
     * @return 返回一个字符串。
     */
    String getName();
}
