package com.oplus.services.httpserver.protocols.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A response of the embedded server. It is a response of the served NanoHTTPD, which writes it to
 * the client (status line, headers, fixed-length or chunked body); the short names are those the
 * app's code calls. A text response also keeps its text, which the websocket relay sends as body.
 * Status is written in full here: the served Response's own nested Status would shadow it.
 */
public class Response extends fi.iki.elonen.NanoHTTPD.Response {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final String text;

    protected Response(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, InputStream data, long totalBytes, String text) {
        super(status, mimeType, data, totalBytes);
        this.text = text;
    }

    /** Text response; the text is encoded in the charset the mime type names, UTF-8 otherwise. */
    public static Response d0(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, String text) {
        String body = text == null ? "" : text;
        byte[] bytes = body.getBytes(charsetOf(mimeType));
        return new Response(status, mimeType, new ByteArrayInputStream(bytes), bytes.length, body);
    }

    public static Response newFixedLengthResponse(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, String text) {
        return d0(status, mimeType, text);
    }

    public static Response newTextResponse(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, String text) {
        return d0(status, mimeType, text);
    }

    /** Binary response of the given bytes. */
    public static Response h0(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, byte[] data) {
        return new Response(status, mimeType, new ByteArrayInputStream(data), data.length, null);
    }

    /** Response streaming totalBytes bytes of data. */
    public static Response c0(com.oplus.services.httpserver.protocols.response.Status status, String mimeType, InputStream data, long totalBytes) {
        return new Response(status, mimeType, data, totalBytes, null);
    }

    /** 200 text/html response with the given text. */
    public static Response i0(String text) {
        return d0(com.oplus.services.httpserver.protocols.response.Status.OK, "text/html", text);
    }

    private static Charset charsetOf(String mimeType) {
        if (mimeType != null) {
            int index = mimeType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (index >= 0) {
                try {
                    return Charset.forName(mimeType.substring(index + 8).split(";")[0].trim());
                } catch (IllegalArgumentException ignored) {
                    // unknown charset: UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    @Override
    public void addHeader(String name, String value) {
        super.addHeader(name, value);
        headers.put(name, value);
    }

    /** Adds a header. */
    public void l(String name, String value) {
        addHeader(name, value);
    }

    public void addCookieHeader(String cookie) {
        addHeader("Set-Cookie", cookie);
    }

    /** The header's value, or null. */
    public String v(String name) {
        return getHeader(name);
    }

    /** The headers added so far. */
    public Map<String, String> F() {
        return Collections.unmodifiableMap(headers);
    }

    /** The status. */
    public com.oplus.services.httpserver.protocols.response.Status K() {
        return (com.oplus.services.httpserver.protocols.response.Status) getStatus();
    }

    /** Sets the status. */
    public void K0(com.oplus.services.httpserver.protocols.response.Status status) {
        setStatus(status);
    }

    /** The body data. */
    public InputStream p() {
        return getData();
    }

    /** The body text of a text response; null for binary and streamed bodies. */
    public String q() {
        return text;
    }
}
