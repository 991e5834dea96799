package com.oplus.services.httpserver.protocols.request;

/**
 * HTTP request methods, as the served NanoHTTPD names them.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH;

    /** The method of the given name (case as sent), or null when it is none of these. */
    public static Method lookup(String method) {
        if (method == null) {
            return null;
        }
        try {
            return valueOf(method);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
