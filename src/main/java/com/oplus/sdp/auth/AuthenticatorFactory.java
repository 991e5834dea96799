/*
 * Dependency-injection provider that builds a new AuthenticatorImpl from the injected Application
 * on every get call, with no caching. The static create and newInstance helpers let generated code
 * build the factory or the authenticator without calling constructors directly.
 */
package com.oplus.sdp.auth;

import android.app.Application;

import javax.inject.Provider;

public final class AuthenticatorFactory implements Provider {
    private final Provider<Application> applicationProvider;

    public AuthenticatorFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static AuthenticatorFactory create(Provider<Application> applicationProvider) {
        return new AuthenticatorFactory(applicationProvider);
    }

    public static AuthenticatorImpl newInstance(Application payload) {
        return new AuthenticatorImpl(payload);
    }

    @Override // javax.inject.Provider
    public AuthenticatorImpl get() {
        return newInstance(applicationProvider.get());
    }
}
