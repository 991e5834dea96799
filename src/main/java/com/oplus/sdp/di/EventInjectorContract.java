/*
 * Injects a QueryHandler; the component sets its invoker from the shared scheduler.
 */
package com.oplus.sdp.di;

import com.oplus.sdp.dispatch2.QueryHandler;

public interface EventInjectorContract {
    void onInject(QueryHandler queryHandler);
}
