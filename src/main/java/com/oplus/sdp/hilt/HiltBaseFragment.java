/*
 * Base fragment that wires itself into Hilt: on attach it wraps the host context in a component
 * context, lazily builds a single FragmentComponentManager, and injects itself once through
 * MainFragmentInjector. getContext, the default view-model factory and the layout inflater all go
 * through that component context or component manager.
 */
package com.oplus.sdp.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.oplus.sdp.base.BasePreferenceFragment;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.owork.ui.main.MainFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BasePreferenceFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;
    private final Object componentLock;
    private volatile FragmentComponentManager componentManager;
    private boolean injected;
    private boolean useContextWrapper;

    public HiltBaseFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Attaching again is allowed only with the same activity; a different one fails this
        // check, because componentContext is created once and never reset.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context!" + " Hilt Fragments should not be retained.");
        initComponentContext();
        injectOnce();
    }

    private void initComponentContext() {
        // Runs its body once per instance; useContextWrapper records whether the
        // FragmentGetContextFix flag is disabled for the host context, which later decides what
        // getContext returns when there is no host context.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.useContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the field is volatile and rechecked under componentLock, so
        // concurrent callers end up sharing one manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        // The flag turns repeat calls into no-ops, so when both onAttach overloads run for one
        // attach the fragment is injected only once. The cast below requires the concrete subclass
        // to be a MainFragment.
        if (!this.injected) {
            this.injected = true;
            ((MainFragmentInjector) generatedComponent()).injectMainFragment((MainFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and the flag not disabled this returns null; otherwise it returns
        // the component wrapper, creating it first if needed.
        if (super.getContext() == null && !this.useContextWrapper) {
            return null;
        }
        initComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
