/*
 * Hilt base for InternalDocsDownloadService. It creates the service's ServiceComponentManager
 * lazily, once, under a lock. In onCreate it injects the service through DocsDownloadInjector
 * before the lifecycle's own onCreate runs.
 */
package com.oplus.owork.service.docs.download;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import com.oplus.sdp.docs.DocsDownloadInjector;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class Hilt_InternalDocsDownloadService extends LifecycleService implements GeneratedComponentManagerHolder {
    /**
     * volatile makes the double-checked locking below safe, so a thread that sees a non-null
     * manager also sees it fully built.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_InternalDocsDownloadService() {
    }

    public final ServiceComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void injectIfNeeded() {
        // The injected flag makes repeat calls do nothing, so fields are injected only once per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((DocsDownloadInjector) generatedComponent()).inject((InternalDocsDownloadService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injecting first means the subclass's onCreate, which runs its own code only after
        // super.onCreate, already sees its injected fields.
        injectIfNeeded();
        super.onCreate();
    }
}
