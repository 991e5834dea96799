/*
 * Exposes download requests to bound clients through a Messenger. Each onBind builds a new
 * DocsDownloadServiceHandler from the application context and the binding intent's extras, and
 * returns that handler's Messenger binder, so client messages are handled by that handler.
 * onUnbind drops the service's reference to the handler; the other lifecycle callbacks only log.
 */
package com.oplus.owork.service.docs.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;

public final class DocsDownloadService extends Service {
    public static final Companion Companion = new Companion(null);
    private DocsDownloadServiceHandler messageHandler;

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.INSTANCE.debug("DocsDownloadService", "onBind");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
        // A null intent gives null extras; the handler then replies with a request id but never
        // starts a download.
        Bundle extras = intent != null ? intent.getExtras() : null;
        // The extras are fixed when the handler is created, so every request handled through this
        // binder uses the extras from the bind intent.
        this.messageHandler = new DocsDownloadServiceHandler(applicationContext, extras);
        return new Messenger(this.messageHandler).getBinder();
    }

    @Override
    public void onCreate() {
        Logger2.INSTANCE.debug("DocsDownloadService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.INSTANCE.debug("DocsDownloadService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.INSTANCE.debug("DocsDownloadService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.INSTANCE.debug("DocsDownloadService", "onUnbind");
        this.messageHandler = null;
        // The default onUnbind returns false, so a later bind goes through onBind again and
        // creates a fresh handler; onRebind is not called.
        return super.onUnbind(intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
