package com.oplus.services.httpserver.protocols;

/**
 * A request that a web page sent straight to the server over LAN HTTPS; such requests must carry
 * a web hash the server has handed out.
 */
public interface WebRequestSession extends HttpSession {
}
