package com.oplus.owork.service.docs.upload;

import android.app.Service;

import com.oplus.sdp.docsupload.DocsUploadServiceCallback;
import com.oplus.sdp.vh.f;
import com.oplus.sdp.yh.b;
import com.oplus.sdp.yh.d;

/**
 * Builds the component manager on first use and attaches the service to it once, from onCreate.
 */
public abstract class Hilt_DocsUploadService extends Service implements b {
    /**
     * Volatile so the double-checked read in componentManager() never sees a partly built object.
     */
    private volatile f componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_DocsUploadService() {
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

    protected f createComponentManager() {
        return new f(this);
    }

    @Override
    public final Object d() {
        return componentManager().d();
    }

    @Override
    public void onCreate() {
        // Runs before Service.onCreate and before the subclass body that follows its
        // super.onCreate() call.
        inject();
        super.onCreate();
    }

    protected void inject() {
        // The flag only stops repeated calls; it is not locked.
        if (!injected) {
            injected = true;
            ((DocsUploadServiceCallback) d()).attachService((DocsUploadService) d.a(this));
        }
    }
}
