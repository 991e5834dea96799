/*
 * Wraps one GatewayHandler, built on the given looper with the application context, in a new
 * Messenger on each createMessenger call.
 */
package com.oplus.sdp.gateway;

import android.app.Application;
import android.os.Looper;
import android.os.Messenger;

public class GatewayMessenger {
    private final GatewayHandler handler;

    GatewayMessenger(Application mApplication, Looper looper) {
        this.handler = new GatewayHandler(looper, mApplication.getApplicationContext());
    }

    public final Messenger createMessenger() {
        return new Messenger(this.handler);
    }
}
