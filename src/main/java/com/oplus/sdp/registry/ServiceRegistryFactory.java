/*
 * Provides ServiceRegistry through the javax.inject Provider interface, taking the Application
 * from an injected provider when get is called. No instance is cached, so each get builds a new
 * registry and with it a new Room database.
 */
package com.oplus.sdp.registry;

import android.app.Application;

import javax.inject.Provider;

public final class ServiceRegistryFactory implements Provider {
    private final Provider<Application> applicationProvider;

    public ServiceRegistryFactory(Provider<Application> provider) {
        this.applicationProvider = provider;
    }

    public static ServiceRegistryFactory create(Provider<Application> provider) {
        return new ServiceRegistryFactory(provider);
    }

    public static ServiceRegistry provideServiceRegistry(Application application) {
        return new ServiceRegistry(application);
    }

    @Override // javax.inject.Provider
    public ServiceRegistry get() {
        return provideServiceRegistry(this.applicationProvider.get());
    }
}
