/*
 * Provides Hilt injection for MainActivity. The constructor registers a listener that injects the
 * activity once its context is available. componentManager lazily builds the
 * ActivityComponentManager that generatedComponent exposes. Injection and the default ViewModel
 * factory both depend on that component, which is created on first use by either path.
 */
package com.oplus.owork.ui.main;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import com.oplus.sdp.base3.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import androidx.activity.contextaware.OnContextAvailableListener;
import com.oplus.sdp.hilt.MainActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * 页面基类
 */
public abstract class BaseMainActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the double-checked read in componentManager sees a fully built component.
     */
    private volatile ActivityComponentManager activityComponent;
    /**
     * Guards injectActivity so that repeated context callbacks inject only once.
     */
    private boolean injected = false;

    /**
     * Lock used only for the one-time creation of the component manager.
     */
    private final Object componentLock = new Object();

    /**
     * Registering in the constructor puts the listener in place before the activity's context
     * becomes available during creation.
     */
    BaseMainActivity()  {
        registerInjector();
    }

    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createActivityComponent();
                }
            }
        }
        return activityComponent;
    }

    protected ActivityComponentManager createActivityComponent() {
        return new ActivityComponentManager(this);
    }

    protected void injectActivity() {
        if (!injected) {
            injected = true;
            ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory with Hilt's activity factory so that ViewModels obtained
        // from this activity can receive injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
