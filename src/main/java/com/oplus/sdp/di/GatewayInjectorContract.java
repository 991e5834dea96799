/*
 * Injects a GatewayService; the component sets its controller to the GatewayMessenger.
 */
package com.oplus.sdp.di;

import com.oplus.services.component.GatewayService;

public interface GatewayInjectorContract {
    void onInject(GatewayService service);
}
