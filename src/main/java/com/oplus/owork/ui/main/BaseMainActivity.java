package com.oplus.owork.ui.main;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.oplus.sdp.activity.ActivityComponent;
import com.oplus.sdp.base3.BaseActivity;
import com.oplus.sdp.component.ComponentHelper;
import com.oplus.sdp.component.GeneratedComponentOwner;
import com.oplus.sdp.context.ContextReadyListener;
import com.oplus.sdp.hilt.MainActivityInjector;
import com.oplus.sdp.viewmodel.ViewModelFactoryHelper;

/**
 * 页面基类
 */
public abstract class BaseMainActivity extends BaseActivity implements GeneratedComponentOwner {

    /**
     * Volatile so the double-checked read in getActivityComponent sees a fully built component.
     */
    private volatile ActivityComponent activityComponent;
    private boolean injected = false;

    private final Object componentLock = new Object();

    BaseMainActivity()  {
        // Registered in the constructor so the listener is in place before the context becomes
        // ready.
        registerInjector();
    }

    private void registerInjector() {
        addOnContextReadyListener(new ContextReadyListener() {
            @Override
            public void onContextReady(Context context) {
                injectActivity();
            }
        });
    }

    public final ActivityComponent getActivityComponent() {
        // Double-checked locking: the component is created at most once, even with concurrent
        // callers.
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createActivityComponent();
                }
            }
        }
        return activityComponent;
    }

    protected ActivityComponent createActivityComponent() {
        return new ActivityComponent(this);
    }

    protected void injectActivity() {
        // The flag makes injection run once per instance even if the listener fires again. The
        // owner must be a MainActivity, or the cast fails.
        if (!injected) {
            injected = true;
            ((MainActivityInjector) getComponent()).injectMainActivity((MainActivity) ComponentHelper.getComponentOwner(this));
        }
    }

    @Override
    public final Object getComponent() {
        return getActivityComponent().getComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework default factory instead of replacing it.
        return ViewModelFactoryHelper.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
