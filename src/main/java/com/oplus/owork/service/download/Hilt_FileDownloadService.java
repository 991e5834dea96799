/*
 * Base class for FileDownloadService, built on LifecycleService, that lazily creates one
 * ServiceComponentManager. In onCreate it hands the concrete service to the generated component
 * through attachFileDownloadService, before LifecycleService.onCreate runs. FileDownloadService
 * calls super.onCreate before setupDispatcher, so the attachment happens before the first
 * dispatcher reads mFileDownload.
 */
package com.oplus.owork.service.download;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.download.FileDownloadServiceAttachable;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FileDownloadService extends LifecycleService implements GeneratedComponentManagerHolder {

    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_FileDownloadService() {
    }

    // Created lazily with double-checked locking
    public final ServiceComponentManager componentManager() {
        // The unlocked check skips synchronization once the manager exists, and the volatile field
        // makes that read see a fully built object.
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
        // The injected flag keeps the service from being attached more than once.
        if (!injected) {
            injected = true;
            ((FileDownloadServiceAttachable) generatedComponent()).attachFileDownloadService((FileDownloadService) UnsafeCasts.unsafeCast(this));
        }
    }
}
