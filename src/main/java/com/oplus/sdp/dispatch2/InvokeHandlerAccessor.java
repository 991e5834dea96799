/*
 * Static setter for the invoker that InvokeHandler.handle relies on.
 */
package com.oplus.sdp.dispatch2;

import com.oplus.sdp.gateway2.GatewayService2;

public final class InvokeHandlerAccessor {

    public static void setInvoker(InvokeHandler handler, GatewayService2 invoker) {
        handler.invoker = invoker;
    }
}
