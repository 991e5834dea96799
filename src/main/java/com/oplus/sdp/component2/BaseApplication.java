/*
 * Application base that builds the root DaggerAppComponent on demand and injects itself into it
 * during onCreate. generatedComponent() goes through componentManager, whose supplier Hilt's
 * ApplicationComponentManager runs once and caches, and injectIfNecessary casts that component to
 * ApplicationInjector.
 */
package com.oplus.sdp.component2;

import android.app.Application;

import com.oplus.owork.OWorkApplication;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {

	/**
	 * Set before injecting, so any later call to injectIfNecessary, even one made during
	 * injection, does nothing.
	 */
	private boolean injected = false;

	/**
	 * Supplies the root component, built around this application through ApplicationContextModule.
	 */
	private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
		@Override
		public Object get() {
			return DaggerAppComponent.builder()
					.applicationModule(new ApplicationContextModule(BaseApplication.this))
					.build();
		}
	});

	public final ApplicationComponentManager componentManager() {
		return componentManager;
	}

	/**
	 * The unchecked cast followed by the checked cast to OWorkApplication throws
	 * ClassCastException if the running subclass is not one.
	 */
	protected void injectIfNecessary() {
		if (!injected) {
			injected = true;
			((ApplicationInjector) generatedComponent())
					.injectApplication((OWorkApplication) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public void onCreate() {
		injectIfNecessary();
		super.onCreate();
	}
}
