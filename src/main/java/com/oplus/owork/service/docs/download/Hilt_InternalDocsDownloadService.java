package com.oplus.owork.service.docs.download;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.components.ComponentHelper;
import com.oplus.sdp.components.GeneratedComponentOwner;
import com.oplus.sdp.docs.DocsDownloadInjector;
import com.oplus.sdp.managers.ComponentManager;

public abstract class Hilt_InternalDocsDownloadService extends LifecycleService implements GeneratedComponentOwner {
    private volatile ComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_InternalDocsDownloadService() {
    }

    public final ComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // This is a double-checked lock. The volatile field lets other threads see only a
                // fully built manager.
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            // The flag is set before injecting so that a re-entrant call cannot inject twice.
            this.injected = true;
            ((DocsDownloadInjector) generatedComponent()).inject((InternalDocsDownloadService) ComponentHelper.resolveOwner(this));
        }
    }

    @Override
    public void onCreate() {
        // Injects before any onCreate logic, so subclass fields are ready once its super.onCreate
        // returns.
        injectIfNeeded();
        super.onCreate();
    }
}
