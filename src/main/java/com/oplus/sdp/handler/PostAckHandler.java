/*
 * Acknowledges POST requests with a preset OK response without reading anything else from the
 * request; every other method gets a preset NOT_FOUND response.
 */
package com.oplus.sdp.handler;

import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

public class PostAckHandler extends ContextHandler {
    @Override
    public Response handle(HttpSession session) {
        if (session.getMethod() != Method.POST) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }
        return ResponseObj.newPresetResponse(Status.OK);
    }
}
