/*
 * Routes a bundle-encoded gateway request to a handler chosen by request type, runs it on a shared
 * executor and replies through a Messenger. dispatch builds the handler on the caller's thread,
 * then hands it to the executor. handleRequest runs the handler with a callback that sends the
 * filled GwResponse back, using a reply code derived from the request type.
 */
package com.oplus.sdp.dispatch2;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.oplus.sdp.message.MessageCodes;
import com.oplus.sdp.thread.TaskExecutor;
import com.oplus.sdp.thread.ThreadPools;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceQueryRequest;
import com.oplus.services.common.api.gateway.ResultCodeE;

/**
 * 请求分发器
 */
public class RequestDispatcher {
    /**
     * One executor for the class, shared by every dispatch call.
     */
    private static TaskExecutor executor = ThreadPools.getExecutor();

    /**
     * 分发请求
     *
     * @param requestType 请求类型：1 调用，2 Intent调用，3 查询
     * @param data        请求参数
     * @param responder   结果返回地址
     */
    public static void dispatch(Context context, int requestType, Bundle data, Messenger responder) {
        // A null bundle is dropped without any reply to responder, and so is an unknown
        // requestType below.
        if (data == null) {
            return;
        }

        ResponseHandler2 handler = null;

        if (requestType == 1) {
            // The class loader must be set before getParcelable so the bundle can unmarshal the
            // request class.
            data.setClassLoader(GwServiceInvokeRequest.class.getClassLoader());
            GwServiceInvokeRequest request = data.getParcelable("data");
            // Example: type 1 with serviceId -1001 becomes a ConnectHandler; any other id, or a
            // null request, becomes an InvokeHandler.
            if (request != null && request.getServiceId() == -1001L) {
                handler = new ConnectHandler(context, request);
            } else {
                handler = new InvokeHandler(context, request);
            }
        } else if (requestType == 2) {
            data.setClassLoader(GwServiceIntentInvokeRequest.class.getClassLoader());
            handler = new IntentInvokeHandler(context, data.getParcelable("data"));
        } else if (requestType == 3) {
            data.setClassLoader(GwServiceQueryRequest.class.getClassLoader());
            handler = new QueryHandler(context, data.getParcelable("data"));
        } else {
            return; // 不支持的请求
        }

        // Starts as OK with an empty message and no data; each handler overwrites the code and
        // data before the callback sends it.
        GwResponse response = new GwResponse(ResultCodeE.OK, "", null);
        ResponseHandler2 finalHandler = handler;
        executor.execute(() -> handleRequest(finalHandler, response, responder, requestType));
    }

    // 请求结果回复
    private static void replyResult(GwResponse response, Messenger responder, int sourceType) {
        response.replyTo(responder, MessageCodes.replyCodeOf(sourceType));
    }

    private static void handleRequest(ResponseHandler2 finalHandler, GwResponse response, Messenger responder, int sourceType) {
        // The reply is sent only when the handler runs the callback, so the requester gets an
        // answer only if the handler reaches that call.
        finalHandler.handle(response, () -> replyResult(response, responder, sourceType));
    }

}
