/*
 * Answers a service query through GatewayService2 and returns the filled query response under
 * "data" in the gateway response. The constructor registers the handler with AppBootstrap and
 * creates the empty response object, and handle completes the whole exchange in one call.
 */
package com.oplus.sdp.dispatch2;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.gateway2.GatewayService2;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceQueryRequest;
import com.oplus.services.common.api.gateway.GwServiceQueryResponse;

/**
 * 服务查询处理器
 */
public class QueryHandler implements ResponseHandler2 {

    private Context context;

    /**
     * Set through QueryHandlerAccessor; handle dereferences it.
     */
    public GatewayService2 invoker;
    private GwServiceQueryRequest request;
    private GwServiceQueryResponse response;

    public QueryHandler(Context context, GwServiceQueryRequest request) {
        this.context = context;

        AppBootstrap.getInstance().registerQueryHandler(this);

        this.request = request;
        response = new GwServiceQueryResponse();
    }

    @Override
    public void handle(GwResponse gwResponse, ResponseCallback callback) {
        // Unlike the invoke handlers, this step is synchronous: query fills response and returns
        // the code directly, and the callback runs within this same call.
        gwResponse.setCode(invoker.query(request, response));
        Bundle data = new Bundle();
        data.putParcelable("data", response);
        gwResponse.setData(data);
        if (callback != null) {
            callback.run();
        }
    }
}
