/*
 * Provider that returns the module's stored Application on every get(), without caching it.
 */
package com.oplus.sdp.di;

import android.app.Application;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Provider {

    private final AppModule module;

    public ApplicationFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static Application provideApplication(AppModule appModule) {
        // checkNotNullFromProvides throws NullPointerException if the module was built with a null
        // Application.
        return (Application) Preconditions.checkNotNullFromProvides(appModule.getApplication());
    }

    @Override
    public Application get() {
        return provideApplication(this.module);
    }

    public static ApplicationFactory create(AppModule appModule) {
        return new ApplicationFactory(appModule);
    }
}
