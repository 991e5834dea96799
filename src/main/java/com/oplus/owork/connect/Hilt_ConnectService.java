package com.oplus.owork.connect;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.component.ComponentHelper;
import com.oplus.sdp.component.GeneratedComponentOwner;
import com.oplus.sdp.inject.ConnectService_GeneratedInjector;
import com.oplus.sdp.manager.ComponentManager;

public abstract class Hilt_ConnectService extends LifecycleService implements GeneratedComponentOwner {
    private final Object componentLock;
    private boolean injected;
    /**
     * Volatile is required for the double-checked read in getComponentManager to see a fully built
     * manager.
     */
    private volatile ComponentManager componentManager;

    Hilt_ConnectService() {
        this.componentLock = new Object();
        this.injected = false;
    }

    public final ComponentManager getComponentManager() {
        // The unlocked check skips the lock once the manager exists. The second check stops two
        // threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // com.oplus.sdp.component.GeneratedComponentOwner
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    protected void inject() {
        // The flag makes injection run once, even if onCreate is reached again.
        if (!this.injected) {
            this.injected = true;
            ((ConnectService_GeneratedInjector) generatedComponent()).injectConnectService((ConnectService) ComponentHelper.unwrap(this));
        }
    }

    @Override // android.app.Service, androidx.lifecycle.LifecycleService
    public void onCreate() {
        // Injection must come before super.onCreate, so subclass fields are set by the time the
        // subclass's own onCreate continues past its super call.
        inject();
        super.onCreate();
    }
}
