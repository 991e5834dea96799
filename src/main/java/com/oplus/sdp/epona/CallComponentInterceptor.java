/*
 * Interceptor that serves a request locally when RouteManager has a route for its component name,
 * and otherwise passes it down the chain with proceed. A finished chain is handled asynchronously:
 * the route's dispatch gets a callback that logs the response and forwards it. Otherwise
 * route.handle returns the response at once, which is logged and handed to the chain's callback.
 */
package com.oplus.sdp.epona;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.log.EponaLogger;
import com.oplus.sdp.transfer2.Interceptor2;
import com.oplus.sdp.transfer2.ResponseCallback;
import com.oplus.sdp.transfer2.RouteHandler;
import com.oplus.sdp.transfer2.RouteManager;

public class CallComponentInterceptor implements Interceptor2 {
    /**
     * Used only by the asynchronous path, so each dispatched response is logged with caller,
     * component and action before it reaches the callback.
     */
    private static void logAndRespond(String caller, String component, String action, ResponseCallback responseCallback, Response response) {
        EponaLogger.info("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)", caller, component, action, response);
        responseCallback.onResponse(response);
    }

    @Override
    public void intercept(Interceptor2.Chain chain) {
        Request request = chain.request();
        String componentName = request.getComponentName();
        String actionName = request.getActionName();
        RouteHandler route = RouteManager.getRoute(componentName);
        if (route != null) {
            String callerPackageName = request.getCallerPackageName();
            ResponseCallback callback = chain.getCallback();
            if (chain.isFinished()) {
                // Caller, component, action and callback are read before this point so the lambda
                // can use them whenever dispatch answers.
                route.dispatch(request, response -> logAndRespond(callerPackageName, componentName, actionName, callback, response));
                return;
            }
            Response handle = route.handle(request);
            EponaLogger.info("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)", callerPackageName, componentName, actionName, handle);
            callback.onResponse(handle);
            return;
        }
        chain.proceed();
    }
}
