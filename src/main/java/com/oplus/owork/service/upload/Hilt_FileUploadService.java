/*
 * Base class for FileUploadService. It lazily creates the Hilt service component manager and
 * injects the service once, in onCreate, before the LifecycleService setup runs. componentManager
 * uses double-checked locking on a volatile field, so concurrent callers get the same manager.
 * inject casts the generated component to FileUploadServiceAware to bind the concrete service.
 */
package com.oplus.owork.service.upload;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.upload.FileUploadServiceAware;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FileUploadService extends LifecycleService implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked first null check in componentManager sees a fully published
     * manager.
     */
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    /**
     * Guards against binding the service more than once.
     */
    private boolean injected = false;

    Hilt_FileUploadService() {
    }

    public final ServiceComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before binding, so any later call to inject skips it.
            this.injected = true;
            ((FileUploadServiceAware) generatedComponent()).bindUploadService((FileUploadService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // androidx.lifecycle.LifecycleService, android.app.Service
    public void onCreate() {
        // Injection runs before super.onCreate, so FileUploadService.onCreate finds its injected
        // FileUpload in place when it builds the dispatcher right after calling super.
        inject();
        super.onCreate();
    }
}
