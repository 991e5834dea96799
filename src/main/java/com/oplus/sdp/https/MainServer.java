/*
 * NanoHTTPD subclass that adds a listener thread, TLS settings and an access interceptor.
 * configure, or a subclass, sets the port and TLS fields before startListening builds a
 * SyncListenRunnable. That runnable uses TLS only when both the socket factory and the protocols
 * are set. startListening blocks until the runnable reports that it is running or that it failed.
 * stopServer shuts down at once, while stopLater waits for the worker's close callback.
 */
package com.oplus.sdp.https;

import android.content.Context;
import android.util.Log;

import com.oplus.sdp.httpserver.ServerRunner;
import com.oplus.sdp.session.SessionManager;
import com.oplus.sdp.server2.RequestHandler;
import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.IOException;
import java.util.logging.Level;

import javax.net.ssl.SSLServerSocketFactory;

public class MainServer extends NanoHTTPD {

    /**
     * Checked by subclasses on each request and set through setInterceptor.
     */
    protected RequestHandler accessInterceptor;
    private Thread serverThread;
    protected SyncListenRunnable serverWorker;

    protected Context context;

    protected String[] tlsProtocols;
    protected SSLServerSocketFactory sslFactory;
    protected int clientAuthMode;
    protected SessionManager sessionManager;
    public static final String TAG = "MainServer";

    /**
     * The callback still runs when stopping fails, because stopServer logs exceptions instead of
     * throwing them.
     */
    private void stopAndRun(Runnable afterClosed) {
        stopServer();
        if (afterClosed != null) {
            afterClosed.run();
        }
    }

    public MainServer(int port) {
        super(port);
    }

    /**
     * If either the protocols or the socket factory is null, the plain runner is built. The worker
     * is kept so stopLater can register on it.
     */
    protected ServerRunner createServerRunnable(int port) {
        if (tlsProtocols != null && sslFactory != null) {
            Log.i(TAG, "create server runnable ssl.");
            this.serverWorker = new SyncListenRunnable(this, port, clientAuthMode, sslFactory, tlsProtocols);
        } else {
            Log.i(TAG, "create server runnable.");
            this.serverWorker = new SyncListenRunnable(this, port, clientAuthMode);
        }
        return this.serverWorker;
    }

    public boolean isStopped() {
        return b().isClosed();
    }

    /**
     * Only stores values; they take effect at the next startListening.
     */
    public void configure(int port, Context context, int clientAuthMode, SSLServerSocketFactory sslFactory, String[] tlsProtocols) {
        this.b = port;
        this.context = context;
        this.tlsProtocols = tlsProtocols;
        this.sslFactory = sslFactory;
        this.clientAuthMode = clientAuthMode;
    }

    /**
     * Passes 5000 as startListening's port argument, which goes straight to createServerRunnable,
     * and uses a non-daemon thread. Returns false if start-up fails.
     */
    public boolean startServer() {
        try {
            startListening(5000, false);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "run: Couldn't start http server:", e);
            return false;
        }
    }

    public void setInterceptor(RequestHandler interceptor) {
        this.accessInterceptor = interceptor;
    }

    /**
     * verifyStart only sets the daemon flag. The loop polls every 10 ms with no timeout, so it
     * waits until the runnable reports running or an error, and then rethrows that error.
     */
    public void startListening(int port, boolean verifyStart) throws IOException {
        ServerRunner runnable = this.createServerRunnable(port);
        this.serverThread = new Thread(runnable);
        this.serverThread.setDaemon(verifyStart);
        this.serverThread.setName("NanoHttpd Main Listener");
        this.serverThread.start();
        while (!runnable.isRunning() && runnable.getError() == null) {
            try {
                Thread.sleep(10L);
            } catch (Throwable ignored) {
            }
        }
        if (runnable.getError() != null) {
            throw runnable.getError();
        }
    }

    /**
     * Exceptions are logged at SEVERE and not passed to the caller.
     */
    public void stopServer() {
        Log.d(TAG, "stop server.");
        try {
            f(this.b());
            g.closeAll();
        } catch (Exception ioe) {
            l.log(Level.SEVERE, "Could not stop all connections", ioe);
        }
    }

    /**
     * Needs an earlier startListening, since serverWorker is set only there.
     */
    public void stopLater(Runnable afterClosed) {
        Log.d(TAG, "stop server later.");
        serverWorker.whenClosed(() -> stopAndRun(afterClosed));
    }
}
