/*
 * Bound service that gives each binding client a Messenger backed by a new
 * DocsUploadServiceHandler. The handler is built from the application context, the binding
 * intent's extras and the pre-initializer. The other lifecycle callbacks only log, and unbinding
 * drops the handler reference.
 */
package com.oplus.owork.service.docs.upload;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.oplus.sdp.util.Logger2;

public final class DocsUploadService extends Hilt_DocsUploadService {

    public static final Companion Companion = new Companion();

    /**
     * Set through setPreInitializer and read only in onBind, which runs after the injection step
     * in onCreate; it stays null if nothing sets it.
     */
    private DocsUploadPreInitializer preInitializer;
    private DocsUploadServiceHandler handler;

    public final void setPreInitializer(DocsUploadPreInitializer initializer) {
        preInitializer = initializer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.INSTANCE.d("DocsUploadService", "onBind");
        Context applicationContext = getApplicationContext();
        // A null intent passes null extras instead of failing, and each onBind call replaces the
        // previous handler.
        handler = new DocsUploadServiceHandler(applicationContext, intent != null ? intent.getExtras() : null, preInitializer);
        Messenger messenger = new Messenger(handler);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger2.INSTANCE.d("DocsUploadService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.INSTANCE.d("DocsUploadService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.INSTANCE.d("DocsUploadService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.INSTANCE.d("DocsUploadService", "onUnbind");
        handler = null;
        return super.onUnbind(intent);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
