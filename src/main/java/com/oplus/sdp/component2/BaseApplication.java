package com.oplus.sdp.component2;

import android.app.Application;

import com.oplus.owork.OWorkApplication;
import com.oplus.sdp.appcontext.ApplicationModule;
import com.oplus.sdp.generated.ComponentHelper;
import com.oplus.sdp.generated.GeneratedComponentOwner;
import com.oplus.sdp.managers.ComponentManager;
import com.oplus.sdp.managers.ComponentSupplier;

public abstract class BaseApplication extends Application implements GeneratedComponentOwner {

	private boolean injected = false;

	/**
	 * Supplies the root component, built around this application through ApplicationModule.
	 */
	private final ComponentManager componentManager = new ComponentManager(new ComponentSupplier() {
		@Override
		public Object get() {
			return DaggerAppComponent.builder()
					.applicationModule(new ApplicationModule(BaseApplication.this))
					.build();
		}
	});

	public final ComponentManager getComponentManager() {
		return componentManager;
	}

	/**
	 * The flag is set before injecting, so repeated calls inject only once.
	 */
	protected void injectIfNecessary() {
		if (!injected) {
			injected = true;
			((ApplicationInjector) generatedComponent())
					.injectApplication((OWorkApplication) ComponentHelper.componentOf(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public void onCreate() {
		// Injection runs before super.onCreate, so a subclass that calls super.onCreate() first
		// finds injection already done.
		injectIfNecessary();
		super.onCreate();
	}
}
