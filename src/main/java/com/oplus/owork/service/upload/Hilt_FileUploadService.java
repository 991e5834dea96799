package com.oplus.owork.service.upload;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.upload.FileUploadServiceAware;
import com.oplus.sdp.vh.f;
import com.oplus.sdp.yh.b;
import com.oplus.sdp.yh.d;

/**
 * Base class that creates the component manager lazily and injects into the service before
 * LifecycleService.onCreate runs.
 */
public abstract class Hilt_FileUploadService extends LifecycleService implements b {

    private volatile f componentManager;

    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_FileUploadService() {
    }

    /**
     * Double-checked locking. The field is volatile, so a thread that skips the lock still sees a
     * fully built instance.
     */
    public final f getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = componentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // com.oplus.sdp.yh.b
    public final Object d() {
        return getComponentManager().d();
    }

    protected f componentManager() {
        return new f(this);
    }

    protected void inject() {
        // Guard so injection happens at most once per instance.
        if (!this.injected) {
            this.injected = true;
            ((FileUploadServiceAware) d()).injectFileUploadService((FileUploadService) d.a(this));
        }
    }

    @Override // androidx.lifecycle.LifecycleService, android.app.Service
    public void onCreate() {
        // Inject before super.onCreate so that FileUploadService.onCreate can already read
        // mFileUpload.
        inject();
        super.onCreate();
    }
}
