/*
 * Injects a ConnectHandler; the component sets its connector and session.
 */
package com.oplus.sdp.di;

import com.oplus.sdp.dispatch2.ConnectHandler;

public interface DeviceInjectorContract {
    void onInject(ConnectHandler connectHandler);
}
