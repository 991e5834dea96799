/*
 * Injection provider that builds a new HttpServerManager on every get, from the Application given
 * by the wrapped provider. create and createManager are static forms of the same steps.
 */
package com.oplus.sdp.https;

import android.app.Application;

import javax.inject.Provider;

public final class ServerManagerProvider implements Provider<HttpServerManager> {
    private final Provider<Application> applicationProvider;

    public ServerManagerProvider(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ServerManagerProvider create(Provider<Application> applicationProvider) {
        return new ServerManagerProvider(applicationProvider);
    }

    public static HttpServerManager createManager(Application application) {
        return new HttpServerManager(application);
    }

    @Override
    public HttpServerManager get() {
        // Nothing is cached: each call builds a separate manager with its own thread pools and log
        // handler.
        return createManager(applicationProvider.get());
    }
}
