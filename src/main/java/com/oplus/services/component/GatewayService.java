/*
 * Android service that, on creation, initialises the app bootstrap and starts the gateway. onBind
 * returns the binder of a Messenger made by gatewayProxy, which must already be set through
 * GatewayServiceInjector.
 */
package com.oplus.services.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.oplus.sdp.bootstrap.AppBootstrap;
import com.oplus.sdp.gateway.GatewayMessenger;

public class GatewayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("GatewayService", "onBind");
        // Throws if gatewayProxy was never injected.
        return gatewayProxy.createMessenger().getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("GatewayService", "onCreate");

        AppBootstrap.getInstance().init(getApplication());
        AppBootstrap.getInstance().startGateway(this);
    }

    GatewayMessenger gatewayProxy;
}
