/*
 * Injects an InvokeHandler; the component sets its invoker from the shared scheduler.
 */
package com.oplus.sdp.di;

import com.oplus.sdp.dispatch2.InvokeHandler;

public interface TaskInjectorContract {
    void onInject(InvokeHandler invokeHandler);
}
