/*
 * Supplies GatewayMessenger instances through the javax.inject Provider interface. The factory
 * stores an Application provider and a Looper provider, and each get call pulls both and builds
 * the messenger through createGateway.
 */
package com.oplus.sdp.gateway;

import android.app.Application;
import android.os.Looper;

import javax.inject.Provider;

public final class GatewayMessengerFactory implements Provider<GatewayMessenger> {
    private final Provider<Application> applicationProvider;
    private final Provider<Looper> looperProvider;

    public GatewayMessengerFactory(Provider<Application> applicationProvider, Provider<Looper> looperProvider) {
        this.applicationProvider = applicationProvider;
        this.looperProvider = looperProvider;
    }

    public static GatewayMessengerFactory create(Provider<Application> applicationProvider, Provider<Looper> looperProvider) {
        return new GatewayMessengerFactory(applicationProvider, looperProvider);
    }

    public static GatewayMessenger createGateway(Application mApplication, Looper looper) {
        return new GatewayMessenger(mApplication, looper);
    }

    @Override
    public GatewayMessenger get() {
        // Each call makes a new messenger, and with it a new handler; nothing is cached between
        // calls.
        return createGateway(this.applicationProvider.get(), this.looperProvider.get());
    }
}
