/*
 * Static setter that fills the public invoker field that IntentInvokeHandler.handle calls into.
 */
package com.oplus.sdp.dispatch2;

import com.oplus.sdp.gateway2.GatewayService2;

public final class IntentInvokeHandlerAccessor {

    public static void setInvoker(IntentInvokeHandler handler, GatewayService2 invoker) {
        handler.invoker = invoker;
    }
}
