/*
 * Turns a gateway invoke request that carries an action into a connect or disconnect step, and
 * reports the outcome in the gateway response. The constructor registers the handler with
 * AppBootstrap and reads the action once. handle later acts on the stored flag and register id,
 * using the connector and session set through ConnectHandlerAccessor. It ends through finish,
 * which writes the result code and runs the reply callback.
 */
package com.oplus.sdp.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.report.ConnectStatusReporter;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.common.broadcast.ConnectStatus;
import com.oplus.services.component.HttpServerService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 连接请求处理器
 */
public class ConnectHandler implements ResponseHandler2 {
    private Context context;
    /**
     * Decided only in the constructor: true for action -2001, false for -2002 or when no action is
     * present, so any request other than -2001 sends handle down the stop branch.
     */
    AtomicBoolean connectRequested = new AtomicBoolean(false);
    private String registerId;
    /**
     * connector and session are filled in from outside through ConnectHandlerAccessor; handle
     * dereferences both, so they must be set before it runs.
     */
    CaCertificateService connector;
    SdpManager session;

    public ConnectHandler(Context context, GwServiceInvokeRequest request) {
        this.context = context;

        AppBootstrap.getInstance().registerConnectHandler(this);

        BaseBundle data = request.getInputParams();
        if (data != null && data.containsKey("action")) {
            int action = data.getInt("action");
            if (-2001 == action) {
                //连接服务
                connectRequested.set(true);
                // Null when the bundle has no register_id; handle rejects that case as an invalid
                // argument.
                registerId = data.getString("register_id");
            } else if (-2002 == action) {
                //关闭连接
                connectRequested.set(false);
            }
        }
    }

    // 调用结束
    private void finish(ResultCodeE code, GwResponse response, ResponseCallback callback) {
        response.setCode(code);
        Bundle data = new Bundle();
        // The code is copied as an int under "code" so the receiver can read it from the bundle;
        // the callback runs last so the reply carries both code and data.
        data.putInt("code", code.value());
        response.setData(data);
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void handle(GwResponse response, ResponseCallback callback) {
        //开始或关闭连接
        if (connectRequested.get()) {
            Log.v(ConnectHandler.class.getTypeName(), "dispatcher start connect.");
            Tracking.k("connect_server", "dispatch_t", String.valueOf(System.currentTimeMillis()));
            // isEmpty covers both null and "", so a connect request without register_id ends here
            // with INVALID_ARGUMENT and never starts HttpServerService.
            if (TextUtils.isEmpty(registerId)) {
                Log.v(ConnectHandler.class.getTypeName(), "dispatcher start connect failed. invalid argument.");
                finish(ResultCodeE.INVALID_ARGUMENT, response, callback);
                //上报连接埋点
                ConnectStatusReporter.getInstance(context).report(ConnectStatus.ERROR_INVALID_ARGUMENT.getCode());
                return;
            }
            connector.cancelCaCertificate(registerId);
            context.startService(new Intent(context, HttpServerService.class));
        } else {
            Tracking.k("disconnect_server", "dispatch_t", String.valueOf(System.currentTimeMillis()));
            Log.v(ConnectHandler.class.getTypeName(), "dispatcher stop connect.");

            connector.stopConnect();

            session.stop();
        }

        // Reached by both the connect path and the stop path; only the empty register id case
        // returns earlier.
        finish(ResultCodeE.OK, response, callback);
    }
}
