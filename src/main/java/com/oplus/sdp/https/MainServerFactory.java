/*
 * ListenerManager factory that builds ApiServer listeners and passes on port, context, client auth
 * mode, socket factory and protocols unchanged.
 */
package com.oplus.sdp.https;

import android.content.Context;

import javax.net.ssl.SSLServerSocketFactory;

public final class MainServerFactory implements ListenerManager.ServerFactory {

    @Override
    public final MainServer create(
            int port, Context context,
            int clientAuthMode, SSLServerSocketFactory sslFac,
            String[] tlsProtocols) {
        return new ApiServer(port, context, clientAuthMode, sslFac, tlsProtocols);
    }
}
