/*
 * Static setters that fill ConnectHandler's package-visible connector and session fields, both of
 * which ConnectHandler.handle needs before it is called.
 */
package com.oplus.sdp.dispatch2;

import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.server2.SdpManager;

public final class ConnectHandlerAccessor {
    public ConnectHandlerAccessor() {
    }

    public static void setConnector(ConnectHandler handler, CaCertificateService connector) {
        handler.connector = connector;
    }

    public static void setSession(ConnectHandler handler, SdpManager session) {
        handler.session = session;
    }
}
