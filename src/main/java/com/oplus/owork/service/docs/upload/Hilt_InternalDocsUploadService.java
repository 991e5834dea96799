/*
 * Base class for InternalDocsUploadService, built on LifecycleService, that lazily creates one
 * ServiceComponentManager. From onCreate it attaches the concrete service to the generated
 * component once, before LifecycleService.onCreate runs. The subclass calls super.onCreate first,
 * so this attachment is finished before the subclass builds its dispatcher.
 */
package com.oplus.owork.service.docs.upload;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.docsupload.InternalDocsUploadServiceCallback;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InternalDocsUploadService extends LifecycleService implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in componentManager sees a fully constructed manager.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it, which the unchecked cast in
     * inject relies on.
     */
    Hilt_InternalDocsUploadService() {
    }

    // Created lazily with double-checked locking
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    protected void inject() {
        // Guarded by injected, so repeated calls attach the service only once.
        if (!injected) {
            injected = true;
            ((InternalDocsUploadServiceCallback) generatedComponent()).attachService((InternalDocsUploadService) UnsafeCasts.unsafeCast(this));
        }
    }
}
