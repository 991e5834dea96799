package com.oplus.sdp.appcontext;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides-factory of ApplicationModule.provideContext, in the shape Dagger generates.
 */
public final class ApplicationContextFactory implements Factory<Context> {
    private final ApplicationModule module;

    public ApplicationContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static ApplicationContextFactory create(ApplicationModule module) {
        return new ApplicationContextFactory(module);
    }

    public static Context provideContext(ApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideContext());
    }
}
