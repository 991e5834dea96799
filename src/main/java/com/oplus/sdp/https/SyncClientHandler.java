/*
 * Serves one accepted socket. It loops while the socket is open: for each pass it takes a
 * FileManager from the server, builds a new a over the socket streams, runs it through n(),
 * records tracking fields and reports one handled request to the listener. The loop ends when the
 * socket closes or an exception escapes. The finally block closes the streams and socket and
 * removes this handler from the owning server's sessionManager. close shuts the same input stream
 * and socket from outside, so the loop stops at its next isClosed check.
 */
package com.oplus.sdp.https;

import android.util.Log;

import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.httpserver.ClosableRunnable;
import com.oplus.services.httpserver.protocols.NanoHTTPD;
import com.oplus.services.httpserver.protocols.a;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public class SyncClientHandler implements ClosableRunnable {

    private final NanoHTTPD server;
    private final InputStream inputStream;
    private final Socket socket;
    private SessionListener listener;

    public SyncClientHandler(NanoHTTPD server, InputStream inputStream, Socket acceptSocket, SessionListener listener) {
        this.server = server;
        this.inputStream = inputStream;
        this.socket = acceptSocket;
        this.listener = listener;
        Log.d("SyncClientHandler", "accepted socket handled. " + acceptSocket);
    }

    @Override
    public void close() {
        NanoHTTPD.f(this.inputStream);
        NanoHTTPD.f(this.socket);
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            outputStream = this.socket.getOutputStream();
            while (!this.socket.isClosed()) {
                // A new FileManager for every pass, so each request on a kept-open connection gets
                // its own.
                FileManager fileManager = (FileManager) server.d().create();
                a session = new a(server, fileManager, this.inputStream,
                        outputStream, this.socket.getInetAddress());
                Log.i("SyncClientHandler", session.d() + ":http session execute. " + this.socket);

                // The handle and response timestamps bracket the n() call. Every entry uses
                // session.d() as its last argument, and putAndReport comes last.
                Tracking.put("https_request", "https_handle_t",
                        String.valueOf(System.currentTimeMillis()), session.d());
                // 执行请求
                session.n();
                Tracking.put("https_request", "session_id", session.d(), session.d());
                Tracking.put("https_request", "session_type", session.d(), session.d());
                Tracking.put("https_request", "https_port",
                        String.valueOf(this.socket.getLocalPort()), session.d());
                Tracking.put("https_request", "call_path",
                        session.getMethod() + " " + session.i(), session.d());
                Tracking.putAndReport("https_request", "https_response_t",
                        String.valueOf(System.currentTimeMillis()), session.d());

                if (listener != null) {
                    // Reports exactly one handled request per loop pass.
                    listener.onRequestHandled(1);
                }
            }
        } catch (Exception e) {
            // A SocketException carrying this exact message, or a read timeout, ends the loop
            // without logging; any other exception is logged as severe.
            if ((e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage())) ||
                    (e instanceof SocketTimeoutException)) {
            } else {
                NanoHTTPD.l.log(Level.SEVERE, "Communication with the client broken, or an bug in the handler code", e);
            }
        } finally {
            NanoHTTPD.f(outputStream);
            NanoHTTPD.f(this.inputStream);
            NanoHTTPD.f(this.socket);
            // Only ApiServer and LocalServer have a sessionManager here; for other server types
            // nothing is removed.
            if (server instanceof ApiServer) {
                ((ApiServer)server).sessionManager.remove(this);
            } else if (server instanceof LocalServer) {
                ((LocalServer)server).sessionManager.remove(this);
            }
            Log.d("SyncClientHandler", "accepted socket closed. " + this.socket);
        }

    }

    public interface SessionListener {
        void onRequestHandled(int count);
    }
}
