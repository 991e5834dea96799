/*
 * Adapts a session of the fi.iki.elonen NanoHTTPD library to the app's HttpSession, so one LAN
 * HTTPS request is parsed by the library and answered by the app's server. The constructor opens a
 * library HTTPSession over the connection's streams. n() runs that session, and the library calls
 * Engine.serve, which records the start time and hands this object to the app server's g().
 * Headers, method, parameters and URI are read straight from the library session. Body parts reach
 * the files map only after g() is called, and uploads are stored through the request's FileManager
 * via TempFiles.
 */
package com.oplus.services.httpserver.protocols;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.tempfile.ManagedFile;
import com.oplus.services.httpserver.protocols.request.Method;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request that a web page sends over LAN HTTPS. The served NanoHTTPD's session reads the request
 * from the connection, and writes the response that the server's {@link NanoHTTPD#g(HttpSession)}
 * gives for it.
 */
public class a implements WebRequestSession {
    private final NanoHTTPD server;
    private final FileManager fileManager;
    private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;
    private final Map<String, String> files = new HashMap<>();
    private String pathParam;
    private long startTime;

    public a(NanoHTTPD server, FileManager fileManager, InputStream inputStream, OutputStream outputStream,
             InetAddress inetAddress) {
        this.server = server;
        this.fileManager = fileManager;
        // Engine is never started here; it only creates the HTTPSession and receives its serve
        // callback.
        this.session = new Engine().open(new TempFiles(fileManager), inputStream, outputStream, inetAddress);
    }

    /** Reads one request from the connection and writes its response. */
    public void n() throws IOException {
        session.execute();
    }

    @Override
    public String a() {
        return pathParam;
    }

    @Override
    public FileManager b() {
        return fileManager;
    }

    @Override
    public Map<String, String> c() {
        return session.getHeaders();
    }

    @Override
    public String d() {
        // Built from the identity hash, so it differs between live sessions but is not guaranteed
        // unique.
        return Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public void e(String pathParam) {
        this.pathParam = pathParam;
    }

    @Override
    public Map<String, String> f() {
        return files;
    }

    @Override
    public void g() throws IOException, NanoHTTPD.ResponseException {
        try {
            // The library's exception is rewrapped as the app's ResponseException, keeping its
            // message and cause.
            session.parseBody(files);
        } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
            throw new NanoHTTPD.ResponseException(e.getMessage(), e);
        }
    }

    @Override
    public Method getMethod() {
        fi.iki.elonen.NanoHTTPD.Method method = session.getMethod();
        // Maps by enum name; a library method that the app's Method lacks comes back as null.
        return method == null ? null : Method.lookup(method.name());
    }

    @Override
    public Map<String, List<String>> getParameters() {
        return session.getParameters();
    }

    @Override
    public long h() {
        // Stays 0 until the library has parsed the request and called serve.
        return startTime;
    }

    @Override
    public String i() {
        return session.getUri();
    }

    /** The served server whose session parses the request; it answers through the app's server. */
    private final class Engine extends fi.iki.elonen.NanoHTTPD {
        Engine() {
            super(0);
        }

        IHTTPSession open(TempFileManager tempFiles, InputStream in, OutputStream out, InetAddress address) {
            return new HTTPSession(tempFiles, in, out, address);
        }

        @Override
        public Response serve(IHTTPSession ignored) {
            // Set when serve is reached, so h() measures handling from that point rather than from
            // connection accept.
            startTime = System.currentTimeMillis();
            return server.g(a.this);
        }
    }

    /** The request's file manager as the served session's temporary-file manager. */
    private static final class TempFiles implements fi.iki.elonen.NanoHTTPD.TempFileManager {
        private final FileManager fileManager;

        TempFiles(FileManager fileManager) {
            this.fileManager = fileManager;
        }

        @Override
        public void clear() {
            // The library calls clear when a request ends, which removes every temporary file of
            // this request's FileManager.
            fileManager.clear();
        }

        @Override
        public fi.iki.elonen.NanoHTTPD.TempFile createTempFile(String hint) throws Exception {
            ManagedFile file = fileManager.createFile(hint);
            return new fi.iki.elonen.NanoHTTPD.TempFile() {
                @Override
                public void delete() throws Exception {
                    file.delete();
                }

                @Override
                public String getName() {
                    return file.getName();
                }

                @Override
                public OutputStream open() throws Exception {
                    // The managed file's name is used as its path, so uploaded bytes go into the
                    // file that delete and clear later remove.
                    return new FileOutputStream(file.getName());
                }
            };
        }
    }
}
