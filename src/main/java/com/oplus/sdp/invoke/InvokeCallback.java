/*
 * Receives the InvokeResult of a dispatched invocation, via CallbackAdapter in InvokeDispatcher.
 */
package com.oplus.sdp.invoke;

import com.oplus.services.consumer.def.InvokeResult;

public interface InvokeCallback {
    void onResult(InvokeResult result);
}
