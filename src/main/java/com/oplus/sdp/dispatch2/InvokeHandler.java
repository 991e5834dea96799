/*
 * Forwards a plain invoke request to GatewayService2 and returns the outcome in the gateway
 * response. The constructor registers the handler with AppBootstrap and creates an empty
 * GwServiceInvokeResponse. handle gives both to invoker.invoke, whose result-code callback runs
 * finish. finish stores the code, wraps the filled response under "data" and then runs the reply
 * callback.
 */
package com.oplus.sdp.dispatch2;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.gateway2.GatewayService2;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceInvokeResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;

/**
 * 服务调用处理器
 */
public class InvokeHandler implements ResponseHandler2 {

    private Context context;

    /**
     * Set through InvokeHandlerAccessor; handle dereferences it.
     */
    public GatewayService2 invoker;
    private GwServiceInvokeRequest request;
    private GwServiceInvokeResponse response;

    public InvokeHandler(Context context, GwServiceInvokeRequest request) {
        this.context = context;

        AppBootstrap.getInstance().registerInvokeHandler(this);

        this.request = request;
        response = new GwServiceInvokeResponse();
    }

    // 调用结束
    private void finish(GwResponse gwResponse, ResponseCallback callback, ResultCodeE code) {
        gwResponse.setCode(code);
        Bundle data = new Bundle();
        data.putParcelable("data", this.response);
        gwResponse.setData(data);
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void handle(GwResponse response, ResponseCallback callback) {
        invoker.invoke(request, this.response, v -> finish(response, callback, v));
    }
}
