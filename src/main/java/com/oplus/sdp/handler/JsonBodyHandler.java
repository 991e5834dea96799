/*
 * Base for POST handlers with a JSON body: the text stored under "postData" in the session's files
 * map is parsed into the constructor's class and passed to handleBody.
 */
package com.oplus.sdp.handler;

import com.oplus.sdp.json.GsonUtils;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

public abstract class JsonBodyHandler extends ContextHandler {
    private Class<?> bodyClass;

    public JsonBodyHandler(Class<?> clz) {
        super();
        bodyClass = clz;
    }

    @Override
    public Response handle(HttpSession session) {
        if (session.getMethod() != Method.POST) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }
        // A request without postData is parsed as "{}", an empty object, rather than rejected.
        String rawPostData = session.getFiles().getOrDefault("postData", "{}");
        Object postData = GsonUtils.fromJson(
                rawPostData,
                bodyClass
        );
        // A null parse result answers BAD_REQUEST without calling handleBody.
        if (postData == null) {
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        return handleBody(postData, session);
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract Response handleBody(Object body, HttpSession session);
}
