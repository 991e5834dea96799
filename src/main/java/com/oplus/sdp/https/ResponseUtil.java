/*
 * Static helpers that recognize CORS preflight requests, add CORS headers to responses and log
 * each request and response. Each header lookup tries the lowercase name first and then the
 * capitalized form, so either spelling in the session's header map is found.
 */
package com.oplus.sdp.https;

import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.util.Map;

public class ResponseUtil {

    /**
     * A preflight needs all of OPTIONS, an Origin header, a requested method and requested
     * headers; if any one is missing, the request is handled as an ordinary one.
     */
    public static boolean isCorsPreflight(HttpSession session) {
        Map<String, String> headers = session.c();
        return Method.OPTIONS.equals(session.getMethod()) &&
                (headers.containsKey("origin") || headers.containsKey("Origin")) &&
                (headers.containsKey("access-control-request-method") || headers.containsKey("Access-Control-Request-Method")) &&
                (headers.containsKey("access-control-request-headers") || headers.containsKey("Access-Control-Request-Headers"));
    }

    /**
     * Logs a one-line summary at info level and the full detail at verbose level; the block
     * labelled header and body passes through GlobalConfig.formatLog before being appended.
     */
    public static void logRequest(HttpSession session) {
        String tag = "ResponseUtil:" + session.d();
        Log.i(tag, "<- HTTP request:" + session.i());
        String headers = "<- header: " + session.c() + "\n" +
                "<- body: " + session.f() + "\n";
        String detail = "<- method: " + session.getMethod() + "\n" +
                "<- uri: " + session.i() + "\n" +
                GlobalConfig.formatLog(headers) +
                "<- params: " + session.getParameters() + "\n";
        Log.v(tag, "<- HTTP request detail: \n" + detail + "<- HTTP request detail end.");
    }

    public static void logResponse(HttpSession session, Response response) {
        String tag = "ResponseUtil:" + session.d();
        // Elapsed milliseconds since session.h(), shown at the end of the summary line.
        long timeDiff = System.currentTimeMillis() - session.h();
        Log.i(tag, "-> HTTP response:" + session.i() + " " + response.K() + " " + timeDiff + "ms");
        String headers = "-> headers:" + response.F() + "\n" +
                "-> data:" + response.q() + "\n";
        Log.v(tag, "-> HTTP response detail: \n" +
                "-> uri: " + session.i() + "\n" +
                "-> status:" + response.K() + "\n" +
                "-> description:" + response.K().getDescription() + "\n" +
                GlobalConfig.formatLog(headers) +
                "-> HTTP response detail end.");
    }

    public static Response createPreflightResponse(HttpSession session) {
        // Empty body with the CORS headers, plus the allowed methods and a max-age of 86400
        // seconds, which is one day.
        Response response = Response.i0("");
        addCorsHeaders(session, response);
        response.l("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        response.l("Access-Control-Max-Age", "86400");
        return response;
    }

    /**
     * Echoes the request's Origin when present and otherwise allows any origin with *; requested
     * headers are echoed the same way, falling back to *. Returns the same response object it was
     * given, so calls can be chained.
     */
    public static Response addCorsHeaders(HttpSession session, Response response) {
        Map<String, String> headers = session.c();
        response.l("Access-Control-Expose-Headers", "*");
        
        String origin = headers.get("origin");
        if (origin == null) {
            origin = headers.get("Origin");
        }
        
        if (origin == null) {
            response.l("Access-Control-Allow-Origin", "*");
        } else {
            response.l("Access-Control-Allow-Origin", origin);
        }
        
        String headersStr = headers.get("access-control-request-headers");
        if (headersStr == null) {
            headersStr = headers.get("Access-Control-Request-Headers");
        }
        
        if (headersStr == null) {
            response.l("Access-Control-Allow-Headers", "*");
        } else {
            response.l("Access-Control-Allow-Headers", headersStr);
        }
        
        return response;
    }

    /**
     * A preset response for the status with the same CORS headers, so error replies carry them as
     * well.
     */
    public static Response createCorsResponse(HttpSession session, Status status) {
        Response response = ResponseObj.newPresetResponse(status);
        return addCorsHeaders(session, response);
    }
}
