/*
 * Static setter for the invoker that QueryHandler.handle relies on.
 */
package com.oplus.sdp.dispatch2;

import com.oplus.sdp.gateway2.GatewayService2;

public final class QueryHandlerAccessor {

    public static void setInvoker(QueryHandler handler, GatewayService2 invoker) {
        handler.invoker = invoker;
    }
}
