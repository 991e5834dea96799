/*
 * Injects an HttpServerService; the component sets five collaborators from shared singletons.
 */
package com.oplus.sdp.di;

import com.oplus.services.component.HttpServerService;

public interface HttpServerInjectorContract {
    void onInject(HttpServerService httpServerService);
}
