package com.oplus.owork.service.download;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.download.FileDownloadServiceAttachable;
import com.oplus.sdp.vh.f;
import com.oplus.sdp.yh.b;
import com.oplus.sdp.yh.d;

/**
 * Attaches the download service once through the component manager before the LifecycleService
 * onCreate runs.
 */
public abstract class Hilt_FileDownloadService extends LifecycleService implements b {

    /**
     * Volatile is required for the double-checked locking in componentManager() to publish safely.
     */
    private volatile f componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_FileDownloadService() {
    }

    // Created lazily with double-checked locking
    public final f componentManager() {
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
    public final Object d() {
        return componentManager().d();
    }

    /**
     * Overridable; called at most once per instance, under the lock.
     */
    protected f createComponentManager() {
        return new f(this);
    }

    @Override
    public void onCreate() {
        // Injecting first means FileDownloadService.onCreate can use mFileDownload right after
        // super.onCreate().
        inject();
        super.onCreate();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((FileDownloadServiceAttachable) d()).attachFileDownloadService((FileDownloadService) d.a(this));
        }
    }
}
