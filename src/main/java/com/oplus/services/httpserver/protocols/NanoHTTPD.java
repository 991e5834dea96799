package com.oplus.services.httpserver.protocols;

import com.oplus.sdp.function.ObjectPool;
import com.oplus.sdp.function.ThrowingFactory;
import com.oplus.sdp.session.SessionManager;
import com.oplus.sdp.socket.ServerSocketProvider;
import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.tempfile.TempFileManagerFactory;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the embedded HTTP(S) server. The listening loop and the connection handlers are the app's
 * (com.oplus.sdp.https); each request is parsed and answered by the served NanoHTTPD through
 * {@link a}, which hands it to {@link #g(HttpSession)}. The short member names are the ones the
 * app's code calls.
 */
public class NanoHTTPD {
    public static final Logger LOG = Logger.getLogger(NanoHTTPD.class.getName());
    public static final Logger l = LOG;

    /** Port to listen on. */
    public int b;
    /** Host name to bind to; null binds all interfaces. */
    public String a_4;
    /** Runs and tracks the client connections. */
    protected SessionManager g;

    private volatile ServerSocket serverSocket;
    private ThrowingFactory<ServerSocket, IOException> serverSocketFactory = new ServerSocketProvider();
    private ObjectPool<FileManager> fileManagerFactory = new TempFileManagerFactory();

    public NanoHTTPD(int port) {
        this.b = port;
        this.g = new SessionManager();
    }

    /** The listening socket. */
    public ServerSocket b() {
        return serverSocket;
    }

    public void i(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Factory of the listening socket. */
    public ThrowingFactory<ServerSocket, IOException> c() {
        return serverSocketFactory;
    }

    public void j(ThrowingFactory<ServerSocket, IOException> factory) {
        this.serverSocketFactory = factory;
    }

    /** Factory of the file manager each request keeps its temporary files in. */
    public ObjectPool<FileManager> d() {
        return fileManagerFactory;
    }

    public void k(ObjectPool<FileManager> factory) {
        this.fileManagerFactory = factory;
    }

    /** Sets what runs the client connections. */
    public void h(SessionManager sessionManager) {
        this.g = sessionManager;
    }

    /** Answers one request; subclasses route it. */
    protected Response g(HttpSession session) {
        return Response.d0(Status.NOT_FOUND, "text/plain", "Not Found");
    }

    /** Decodes a percent-encoded URL part; null if it cannot be decoded. */
    public static String a(String str) {
        try {
            return URLDecoder.decode(str, "UTF8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Encoding not supported, ignored", e);
            return null;
        }
    }

    /** Closes a stream, socket or server socket, ignoring failures. */
    public static void f(Object closeable) {
        try {
            if (closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            } else if (closeable instanceof Socket) {
                ((Socket) closeable).close();
            } else if (closeable instanceof ServerSocket) {
                ((ServerSocket) closeable).close();
            } else if (closeable != null) {
                throw new IllegalArgumentException("Unknown object to close");
            }
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Could not close", e);
        }
    }

    public static void closeQuietly(Object closeable) {
        f(closeable);
    }

    public static void safeClose(Object closeable) {
        f(closeable);
    }

    /** A request that could not be read. */
    public static final class ResponseException extends Exception {
        public ResponseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
