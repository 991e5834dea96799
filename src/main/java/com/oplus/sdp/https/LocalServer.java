package com.oplus.sdp.https;

import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The listener that a web page reaches to detect the device on the LAN (the "detectPort" of a
 * LISTEN_DETECT request): it acknowledges every request, with CORS headers so the page can read it.
 */
public class LocalServer extends MainServer {

    public LocalServer(int port, int clientAuthMode, SSLServerSocketFactory sslFactory, String[] tlsProtocols) {
        super(port);
        this.clientAuthMode = clientAuthMode;
        this.sslFactory = sslFactory;
        this.tlsProtocols = tlsProtocols;
        this.sessionManager = new com.oplus.sdp.session.SessionManager();
        h(sessionManager);
    }

    @Override
    protected Response g(HttpSession session) {
        return ResponseUtil.addCorsHeaders(session, ResponseObj.newPresetResponse(Status.OK));
    }
}
