package com.oplus.sdp.account3;

import android.app.Application;

import com.oplus.account.support.AccountManager;
import com.oplus.sdp.sj.a;

/**
 * Each get() builds a new AccountManager from the provider's current Application. Nothing is
 * cached, so callers that need one shared instance must hold on to it.
 */
public final class AccountManagerFactory implements a<AccountManager> {
    private final a<Application> provider;

    public AccountManagerFactory(a<Application> provider) {
        this.provider = provider;
    }

    public static AccountManagerFactory create(a<Application> paramProvider) {
        return new AccountManagerFactory(paramProvider);
    }

    public static AccountManager provideAccountManager(Application paramApplication) {
        return new AccountManager(paramApplication);
    }

    @Override
    public AccountManager get() {
        return provideAccountManager(this.provider.get());
    }
}
