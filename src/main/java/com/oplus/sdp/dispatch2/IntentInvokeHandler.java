/*
 * Forwards an intent invoke request to GatewayService2 and packs the result into the gateway
 * response. The constructor registers the handler with AppBootstrap and prepares an empty
 * GwServiceIntentInvokeResponse. handle passes the request and that response to
 * invoker.invokeIntent, whose result-code callback runs finish; finish sets the code, wraps the
 * response under "data" and runs the reply callback.
 */
package com.oplus.sdp.dispatch2;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.gateway2.GatewayService2;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;

/**
 * 服务调用处理器
 */
public class IntentInvokeHandler implements ResponseHandler2 {

    private Context context;

    /**
     * Set through IntentInvokeHandlerAccessor; handle dereferences it.
     */
    public GatewayService2 invoker;
    private GwServiceIntentInvokeRequest request;
    private GwServiceIntentInvokeResponse response;

    public IntentInvokeHandler(Context context, GwServiceIntentInvokeRequest request) {
        this.context = context;

        AppBootstrap.getInstance().registerIntentInvokeHandler(this);

        this.request = request;
        response = new GwServiceIntentInvokeResponse();
    }

    // 调用结束
    private void finish(GwResponse response, ResponseCallback callback, ResultCodeE code) {
        response.setCode(code);
        Bundle data = new Bundle();
        // this.response is the handler's own result object, separate from the gateway response
        // parameter it is stored into.
        data.putParcelable("data", this.response);
        response.setData(data);
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void handle(GwResponse response, ResponseCallback callback) {
        invoker.invokeIntent(request, this.response, ret -> finish(response, callback, ret));
    }
}
