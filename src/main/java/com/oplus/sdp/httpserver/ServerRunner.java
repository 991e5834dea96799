/*
 * Abstract Runnable holding a NanoHTTPD server and a fixed port, leaving run to subclasses; throw
 * null raises a NullPointerException in both query methods.
 */
package com.oplus.sdp.httpserver;

import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.IOException;

public abstract class ServerRunner implements Runnable {

    private NanoHTTPD server;
    private boolean started = false;

    private final int port;

    public ServerRunner(NanoHTTPD server, int port) {
        this.server = server;
        this.port = port;
    }

    // No implementation; always throws.
    public IOException getError() {
        throw null;
    }

    // No implementation; always throws.
    public boolean isRunning() {
        throw null;
    }
}
