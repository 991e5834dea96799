/*
 * Dagger factory that builds an AccountManager from the Application held by an injected provider.
 * create wraps the provider, and each get call reads it and constructs a new AccountManager
 * through provideAccountManager.
 */
package com.oplus.sdp.account3;

import android.app.Application;

import com.oplus.account.support.AccountManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountManagerFactory implements Factory<AccountManager> {
    private final Provider<Application> provider;

    public AccountManagerFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    public static AccountManagerFactory create(Provider<Application> paramProvider) {
        return new AccountManagerFactory(paramProvider);
    }

    public static AccountManager provideAccountManager(Application paramApplication) {
        return new AccountManager(paramApplication);
    }

    @Override
    public AccountManager get() {
        // The Application is resolved on each get, not when the factory is constructed.
        return provideAccountManager(this.provider.get());
    }
}
