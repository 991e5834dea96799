/*
 * Base for request handlers: each turns an HttpSession into a Response, using an Android Context
 * injected through setContext.
 */
package com.oplus.sdp.handler;

import android.content.Context;

import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.response.Response;

public abstract class ContextHandler {
    protected Context appContext;

    public void setContext(Context context) {
        appContext = context;
    }
    public abstract Response handle(HttpSession session);
}
