/*
 * Routes incoming HTTP requests on a NanoHTTPD-based server to one of five handlers held in a
 * static router, and adds CORS headers to each reply. Construction gives the Android context to
 * every registered handler and makes sure a session manager exists before storing the TLS
 * settings. Each request enters through g, which records timing and status events and then calls
 * respond. respond answers preflight requests directly, lets an access interceptor cut the request
 * short, then matches method and path, stores any path parameter on the session and calls
 * session.g before the handler. Requests and responses are logged only for sessions of the type
 * tested in g.
 */
package com.oplus.sdp.https;

import android.content.Context;
import android.util.Log;

import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.handler.CallServiceHandler;
import com.oplus.sdp.handler.FileDownloadHandler;
import com.oplus.sdp.handler.FileUploadHandler;
import com.oplus.sdp.handler.PostAckHandler;
import com.oplus.sdp.handler.QueryFileHandler;
import com.oplus.sdp.handler.UrlRouter;
import com.oplus.sdp.session.SessionManager;
import com.oplus.sdp.server2.RequestHandler;
import com.oplus.services.httpserver.protocols.NanoHTTPD;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.IOException;

import javax.net.ssl.SSLServerSocketFactory;

public class ApiServer extends MainServer {
    /**
     * Static, so every ApiServer instance shares the same handler objects, and each construction
     * overwrites the context those handlers were given earlier.
     */
    private static final UrlRouter ROUTER = new UrlRouter();

    static {
        // Registers two POST routes, then two GET routes, then one more POST route; the service
        // call route has a {serviceId} placeholder.
        Method method = Method.POST;
        ROUTER.register(method, "/service/call/{serviceId}", new CallServiceHandler());
        ROUTER.register(method, "/file/upload", new FileUploadHandler());
        method = Method.GET;
        ROUTER.register(method, "/file/download", new FileDownloadHandler());
        ROUTER.register(method, "/file/query", new QueryFileHandler());
        method = Method.POST;
        ROUTER.register(method, "/probe", new PostAckHandler());
    }

    /**
     * Passes client auth mode 0 and no socket factory or protocols, so
     * MainServer.createServerRunnable later builds the non-TLS runner.
     */
    @Deprecated
    public ApiServer(int port, Context context) {
        super(port);
        initialize(context, 0, null, null);
    }

    public ApiServer(
            int port,
            Context context,
            int clientAuthMode, SSLServerSocketFactory sslFactory,
            String[] tlsProtocols) {
        super(port);
        initialize(context, clientAuthMode, sslFactory, tlsProtocols);
    }

    /**
     * Because the handlers are shared, all of them end up with the context of the most recently
     * initialized server. The session manager is created only when the inherited field is still
     * null.
     */
    private void initialize(Context context, int clientAuthMode, SSLServerSocketFactory sslFactory, String[] tlsProtocols) {
        for (UrlRouter.Registration handler : ROUTER.getHandlers()) {
            handler.getHandler().setContext(context);
        }

        if (sessionManager == null) {
            sessionManager = new SessionManager();
        }

        h(sessionManager);

        this.context = context;
        this.tlsProtocols = tlsProtocols;
        this.sslFactory = sslFactory;
        this.clientAuthMode = clientAuthMode;
    }

    /**
     * Preflight is checked before the interceptor, so preflight requests are answered without any
     * access check. With no interceptor set, only sessions with requestLog true are refused with
     * 401; the others go on to routing.
     */
    private Response respond(com.oplus.services.httpserver.protocols.HttpSession session, boolean requestLog) {
        if (ResponseUtil.isCorsPreflight(session)) {
            if (requestLog) {
                ResponseUtil.logRequest(session);
            }
            Log.i(TAG, session.d() + ":is a preflight request.");
            return ResponseUtil.createPreflightResponse(session);
        } else {
            RequestHandler interceptor = accessInterceptor;
            if (interceptor != null) {
                // A non-null result from the interceptor becomes the final response with CORS
                // headers added. A null result lets routing continue.
                Response handle = interceptor.handle(session);
                if (handle != null) {
                    if (requestLog) {
                        ResponseUtil.logRequest(session);
                    }
                    return ResponseUtil.addCorsHeaders(session, handle);
                }
            } else if (requestLog) {
                Log.e(TAG, "Access interceptor is null.");
                ResponseUtil.logRequest(session);
                return ResponseUtil.createCorsResponse(session, Status.UNAUTHORIZED);
            }

            // A missing match, or a match with no handler, ends in a 404 CORS response.
            UrlRouter.Match match = ROUTER.find(session.getMethod(), session.i());
            if (match != null && match.getHandler() != null) {
                // The path parameter is stored on the session only when the matched route supplies
                // one.
                if (match.getPathParam() != null) {
                    session.e(match.getPathParam());
                }

                // If session.g throws, the handler is never called and the client gets a 500 CORS
                // response.
                try {
                    session.g();
                } catch (IOException | NanoHTTPD.ResponseException e) {
                    e.printStackTrace();
                    if (requestLog) {
                        ResponseUtil.logRequest(session);
                    }
                    return ResponseUtil.createCorsResponse(session, Status.INTERNAL_ERROR);
                }
                if (requestLog) {
                    ResponseUtil.logRequest(session);
                }
                Response response = match.getHandler().handle(session);
                return ResponseUtil.addCorsHeaders(session, response);
            } else {
                if (requestLog) {
                    ResponseUtil.logRequest(session);
                }
                return ResponseUtil.createCorsResponse(session, Status.NOT_FOUND);
            }
        }
    }

    @Override
    protected Response g(com.oplus.services.httpserver.protocols.HttpSession session) {
        // The instanceof test picks the event name and controls logging. Sessions of type a count
        // as HTTPS and are logged; all other sessions are tracked as ws_request and are not
        // logged.
        boolean isHttps = session instanceof com.oplus.services.httpserver.protocols.a;

        String traceEventName = isHttps ? "https_request" : "ws_request";

        Tracking.l(traceEventName, "session_execute_t", String.valueOf(System.currentTimeMillis()), session.d());

        Response response = respond(session, isHttps);

        if (isHttps) {
            ResponseUtil.logResponse(session, response);
        }

        // Status code, description and return time are recorded under the same event name and
        // keyed by session.d(), so they pair with the start time recorded above.
        Tracking.l(traceEventName, "response_code", String.valueOf(response.K().getRequestStatus()), session.d());
        Tracking.l(traceEventName, "response_message", String.valueOf(response.K().getDescription()), session.d());
        Tracking.l(traceEventName, "session_return_t", String.valueOf(System.currentTimeMillis()), session.d());
        return response;
    }
}
