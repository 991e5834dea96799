/*
 * Sets the GatewayMessenger that GatewayService.onBind uses to build the binder it returns.
 */
package com.oplus.services.component;

import com.oplus.sdp.gateway.GatewayMessenger;

public final class GatewayServiceInjector {

    public static void setController(GatewayService instance, GatewayMessenger gatewayProxy) {
        instance.gatewayProxy = gatewayProxy;
    }
}
