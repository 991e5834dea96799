package com.oplus.services.httpserver.protocols;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.services.httpserver.protocols.request.Method;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * One request to the embedded server, whether it came over LAN HTTPS ({@link a}) or over the
 * websocket relay (com.oplus.sdp.https.LocalSession). The short names are the ones the sessions
 * implement; the long names read the same values.
 */
public interface HttpSession {
    /** The path parameter the router took from the URL (the last segment), set by {@link #e}. */
    String a();

    /** The file manager that holds this request's temporary files. */
    FileManager b();

    /** Request headers. */
    Map<String, String> c();

    /** Id of this session, used in logs and tracking. */
    String d();

    /** Sets the path parameter. */
    void e(String pathParam);

    /** Body parts: "postData" for a text body, temporary file names for uploads. */
    Map<String, String> f();

    /** Reads the request body into {@link #f()}. */
    void g() throws IOException, NanoHTTPD.ResponseException;

    Method getMethod();

    Map<String, List<String>> getParameters();

    /** Time the session started handling, in ms. */
    long h();

    /** Request path without query. */
    String i();

    default Map<String, String> getHeaders() {
        return c();
    }

    default Map<String, String> getFiles() {
        return f();
    }

    default String getRequestId() {
        return d();
    }

    default String getSessionId() {
        return d();
    }

    default long getStartTime() {
        return h();
    }

    default FileManager getServiceDescriptor() {
        return b();
    }

    default String getPath() {
        return i();
    }
}
