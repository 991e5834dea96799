/*
 * Binds the server's listening socket, TLS when a factory is given and plain otherwise. It then
 * accepts connections in a loop and passes each one to a SyncClientHandler on the server's
 * sessionManager; servers other than ApiServer and LocalServer get the socket closed. Handlers
 * count finished requests through sessionListener, and accepting stops once requestCount reaches a
 * positive requestLimit, which setRequestLimit can raise while the loop runs. When the loop ends,
 * or the bind fails, the pending whenClosed callback runs once under lock and finished is set.
 */
package com.oplus.sdp.https;

import android.util.Log;

import com.oplus.sdp.httpserver.ServerRunner;
import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class SyncListenRunnable extends ServerRunner {
    /**
     * Set only after a successful bind and never reset here; isRunning reports it.
     */
    private boolean bound = false;
    private volatile boolean accepting = false;

    private boolean finished = false;
    /**
     * Failure from bind2, reported by getError; stays null when the bind succeeded.
     */
    private IOException bindException;
    /**
     * Counts handled requests, not accepted sockets, so one kept-open connection can use several
     * units of the limit.
     */
    private volatile int requestCount;
    private volatile int requestLimit;
    private final int soTimeout;
    private Object lock = new Object();
    private NanoHTTPD server2;

    private Runnable pendingCallback;

    private volatile SSLException sslException;

    private SSLServerSocketFactory sslServerSocketFactory;
    private String[] enabledProtocols;

    /**
     * Synchronized on the listener object so concurrent handlers do not lose increments; run reads
     * the count without that lock.
     */
    private SyncClientHandler.SessionListener sessionListener = new SyncClientHandler.SessionListener() {

        @Override
        public synchronized void onRequestHandled(int count) {
            requestCount += count;
        }
    };

    public SyncListenRunnable(NanoHTTPD server, int soTimeout, int requestLimit) {
        super(server, soTimeout);
        this.server2 = server;
        this.soTimeout = soTimeout;
        this.enabledProtocols = null;
        this.sslServerSocketFactory = null;
        this.requestLimit = requestLimit;
    }

    public SyncListenRunnable(NanoHTTPD server, int soTimeout, int requestLimit, SSLServerSocketFactory sslServerSocketFactory,
            String[] enabledProtocols) {
        super(server, soTimeout);
        this.server2 = server;
        this.soTimeout = soTimeout;
        this.enabledProtocols = enabledProtocols;
        this.sslServerSocketFactory = sslServerSocketFactory;
        this.requestLimit = requestLimit;
    }

    private boolean bind2() throws IOException {
        Log.d("SyncListenRunnable", "server socket bind. port:" + this.server2.b);
        // Server-mode TLS socket with no client authentication; when no protocols were given,
        // every supported protocol is enabled.
        if (this.sslServerSocketFactory != null) {
            ServerSocket serverSocket = this.sslServerSocketFactory.createServerSocket();
            SSLServerSocket sslServerSocket = (SSLServerSocket) serverSocket;
            if (this.enabledProtocols != null) {
                sslServerSocket.setEnabledProtocols(this.enabledProtocols);
            } else {
                sslServerSocket.setEnabledProtocols(sslServerSocket.getSupportedProtocols());
            }
            sslServerSocket.setUseClientMode(false);
            sslServerSocket.setWantClientAuth(false);
            sslServerSocket.setNeedClientAuth(false);
            NanoHTTPD server = this.server2;
            try {
                // Uses the two-argument address when a_4 is non-null, otherwise the one-argument
                // InetSocketAddress, which binds the wildcard address.
                sslServerSocket.bind(server.a_4 != null ? new InetSocketAddress(this.server2.a_4, server.b) : new InetSocketAddress(this.server2.b));
            } catch (IOException e) {
                // The socket is closed before rethrowing so a failed bind does not leave it open.
                NanoHTTPD.f(serverSocket);
                throw e;
            }
            // 后续取服务器套接字时返回已绑定的SSL套接字
            this.server2.j(() -> {
                return reuseSocket(serverSocket);
            });
            this.server2.i(serverSocket);
        } else {
            NanoHTTPD server = this.server2;
            // Address reuse is set before bind, since SO_REUSEADDR only takes effect when set
            // before binding.
            server.i((ServerSocket) server.c().create());
            this.server2.b().setReuseAddress(true);
            this.server2.b().bind(this.server2.a_4 != null ? new InetSocketAddress(this.server2.a_4, this.server2.b) : new InetSocketAddress(this.server2.b));
        }
        this.bound = true;
        return true;
    }

    private static ServerSocket reuseSocket(ServerSocket serverSocket) throws IOException {
        return serverSocket;
    }

    @Override
    public IOException getError() {
        return this.bindException;
    }

    @Override
    public boolean isRunning() {
        return this.bound;
    }

    public int getRequestLimit() {
        return this.requestLimit;
    }

    public SSLException getSslException() {
        return sslException;
    }

    public void setRequestLimit(int requestLimit) {
        this.requestLimit = requestLimit;
    }

    /**
     * If the loop has already finished, the callback runs at once on the caller's thread.
     * Otherwise it replaces any earlier pending callback, since only one is kept, and runs when
     * run ends.
     */
    public void whenClosed(Runnable pendingCallback) {
        synchronized (this.lock) {
            if (this.finished) {
                pendingCallback.run();
                return;
            }
            this.pendingCallback = pendingCallback;
        }
    }

    @Override
    public void run() {
        Socket socket;
        try {
            bind2();
            // A successful bind clears any SSLException stored earlier.
            this.sslException = null;
        } catch (IOException e) {
            this.bindException = e;
            Log.e("SyncListenRunnable", "server socket bind failed. port:" + this.server2.b, e);
            if (e instanceof SSLException) {
                this.sslException = (SSLException) e;
            }
            // Running the callback and setting finished under the same lock as whenClosed makes
            // sure a callback registered concurrently is not lost.
            synchronized (this.lock) {
                if (this.pendingCallback != null) {
                    this.pendingCallback.run();
                    this.pendingCallback = null;
                }
                finished = true;
            }
            return;
        }
        int acceptedCount = 0;
        long currentTimeMillis = System.currentTimeMillis();
        while (!this.server2.b().isClosed() && this.server2.b().isBound()) {
            try {
                // Accepts while there is no positive limit or fewer requests have been handled
                // than allowed; e.g. with limit 3 and 3 handled, the loop breaks and the socket is
                // closed.
                if (this.requestLimit <= 0 || this.requestCount < this.requestLimit) {
                    socket = this.server2.b().accept();
                    this.accepting = true;
                    acceptedCount++;
                    // A positive soTimeout becomes the read timeout of the accepted socket, so
                    // idle reads in the handler fail with SocketTimeoutException.
                    int timeout = this.soTimeout;
                    if (timeout > 0) {
                        socket.setSoTimeout(timeout);
                    }
                    InputStream inputStream = socket.getInputStream();
                    if (this.server2 instanceof ApiServer) {
                        ((ApiServer) this.server2).sessionManager.execute(new SyncClientHandler(this.server2, inputStream, socket, sessionListener));
                    } else if (this.server2 instanceof LocalServer) {
                        ((LocalServer) this.server2).sessionManager.execute(new SyncClientHandler(this.server2, inputStream, socket, sessionListener));
                    } else {
                        NanoHTTPD.f(inputStream);
                        NanoHTTPD.f(socket);
                    }
                    this.accepting = false;
                } else {
                    break;
                }
            } catch (IOException e2) {
                // A failed accept is logged and the loop continues; an SSLException is also kept
                // for getSslException.
                Log.v("SyncListenRunnable", "Communication with the client broken. " + e2.getMessage());
                if (e2 instanceof SSLException) {
                    this.sslException = (SSLException) e2;
                }
            }
        }

        Log.d("SyncListenRunnable",
                "server socket close. port:" + this.server2.b + " accepted:" + acceptedCount
                        + " requests:" + requestCount + "/" + requestLimit
                        + " total listening time:" + (System.currentTimeMillis() - currentTimeMillis));
        try {
            // Closes the server socket, then runs and clears any pending callback; setting
            // finished makes later whenClosed calls run their callback at once.
            NanoHTTPD.f(this.server2.b());
            synchronized (this.lock) {
                if (this.pendingCallback != null) {
                    this.pendingCallback.run();
                    this.pendingCallback = null;
                }
                finished = true;
            }
        } catch (Exception e3) {
            NanoHTTPD.l.log(Level.SEVERE, "Could not stop server socket.", e3);
        }
    }
}
