/*
 * Base class for DocsUploadService that lazily builds one ServiceComponentManager. On the first
 * onCreate it asks the generated component to attach the concrete service, before Service.onCreate
 * runs. generatedComponent goes through componentManager, so the manager exists before any
 * injection call.
 */
package com.oplus.owork.service.docs.upload;

import android.app.Service;

import com.oplus.sdp.docsupload.DocsUploadServiceCallback;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DocsUploadService extends Service implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a thread passing the unlocked first check in componentManager sees a fully
     * built manager.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_DocsUploadService() {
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

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    protected void inject() {
        // The injected flag makes the service attach only once, even if inject runs again.
        if (!injected) {
            injected = true;
            ((DocsUploadServiceCallback) generatedComponent()).attachService((DocsUploadService) UnsafeCasts.unsafeCast(this));
        }
    }
}
