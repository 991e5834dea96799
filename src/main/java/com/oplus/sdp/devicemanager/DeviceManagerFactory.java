/*
 * Dependency-injection provider that builds a DeviceManager from an Application, an AccountManager
 * and an Authenticator, each taken from its own provider when get() is called.
 */
package com.oplus.sdp.devicemanager;

import android.app.Application;

import com.oplus.account.support.AccountManager;
import com.oplus.devicemanager.support.DeviceManager;
import com.oplus.sdp.auth.Authenticator;
import javax.inject.Provider;

public final class DeviceManagerFactory implements Provider {

    private final Provider<Application> applicationProvider;

    private final Provider<AccountManager> accountManagerProvider;

    /**
     * Despite its name, this supplies the Authenticator, which is passed as the third
     * DeviceManager argument.
     */
    private final Provider<Authenticator> settingsProvider;

    public DeviceManagerFactory(Provider<Application> provider, Provider<AccountManager> provider2, Provider<Authenticator> provider3) {
        this.applicationProvider = provider;
        this.accountManagerProvider = provider2;
        this.settingsProvider = provider3;
    }

    public static DeviceManagerFactory create(Provider<Application> provider, Provider<AccountManager> provider2, Provider<Authenticator> provider3) {
        return new DeviceManagerFactory(provider, provider2, provider3);
    }

    /**
     * get() builds through this method, so a DeviceManager can also be built directly from
     * instances without providers.
     */
    public static DeviceManager newDeviceManager(Application application, AccountManager accountManager, Authenticator authenticator) {
        return new DeviceManager(application, accountManager, authenticator);
    }

    @Override // javax.inject.Provider
    public DeviceManager get() {
        // Each call asks all three providers again and constructs a new DeviceManager; nothing is
        // cached here.
        return newDeviceManager(this.applicationProvider.get(), this.accountManagerProvider.get(), this.settingsProvider.get());
    }
}
