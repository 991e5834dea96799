package com.oplus.owork.service.docs.upload;

import androidx.lifecycle.LifecycleService;

import com.oplus.sdp.docsupload.InternalDocsUploadServiceCallback;
import com.oplus.sdp.vh.f;
import com.oplus.sdp.yh.b;
import com.oplus.sdp.yh.d;

/**
 * Same pattern as the docs upload base, built on LifecycleService so the subclass has a lifecycle
 * owner.
 */
public abstract class Hilt_InternalDocsUploadService extends LifecycleService implements b {
    /**
     * Volatile so the unlocked first null check cannot return a partly constructed manager.
     */
    private volatile f componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_InternalDocsUploadService() {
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

    protected f createComponentManager() {
        return new f(this);
    }

    @Override
    public void onCreate() {
        // Attachment must precede super.onCreate(), so the subclass onCreate sees an attached
        // service.
        inject();
        super.onCreate();
    }

    protected void inject() {
        // Guards against a second attachment if inject is called again; not synchronized.
        if (!injected) {
            injected = true;
            ((InternalDocsUploadServiceCallback) d()).attachService((InternalDocsUploadService) d.a(this));
        }
    }
}
