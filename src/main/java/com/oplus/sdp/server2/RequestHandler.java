/*
 * Turns one HTTP session into the Response to send back.
 */
package com.oplus.sdp.server2;

import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.response.Response;

public interface RequestHandler {
    Response handle(HttpSession session);
}
