/*
 * Injects an IntentInvokeHandler; the component sets its invoker from the shared scheduler.
 */
package com.oplus.sdp.di;

import com.oplus.sdp.dispatch2.IntentInvokeHandler;

public interface ServiceInjectorContract {
    void onInject(IntentInvokeHandler intentInvokeHandler);
}
