/*
 * Runs download commands in a started LifecycleService. onCreate builds a DocsDownloadDispatcher
 * on the service's lifecycle coroutine scope, gives it the DocsDownload object if one was set, and
 * registers the service as its StopCallback. Each non-null start intent is passed to the
 * dispatcher. When the dispatcher calls stop(), the service stops itself and marks the dispatcher
 * as invalid. A later start command reaching this instance then builds a fresh dispatcher before
 * dispatching.
 */
package com.oplus.owork.service.docs.download;

import android.app.Service;
import android.content.Intent;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.oplus.sdp.util.Logger2;

public final class InternalDocsDownloadService extends Hilt_InternalDocsDownloadService implements DocsDownloadDispatcher.StopCallback {

    public static final Companion Companion = new Companion(null);
    private DocsDownloadDispatcher dispatcher;
    private DocsDownload docsDownload;
    /**
     * lifecycleScope is cancelled when the service's lifecycle is destroyed, which ends coroutines
     * the dispatcher launched in it.
     */
    private final LifecycleCoroutineScope injector = LifecycleOwnerKt.getLifecycleScope(this);
    private boolean dispatcherInvalid;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.debug("InternalDocsDownloadService", "onCreate");
        createDispatcher();
    }

    private final void createDispatcher() {
        this.dispatcher = new DocsDownloadDispatcher(this.injector);
        DocsDownload docsDownload = this.docsDownload;
        // docsDownload is only set through setDocsDownload. If that has not been called before a
        // dispatcher is created, that dispatcher gets none.
        if (docsDownload != null) {
            DocsDownloadDispatcher docsDownloadDispatcher = this.dispatcher;
            docsDownloadDispatcher.setDocsDownload(docsDownload);
        }
        DocsDownloadDispatcher docsDownloadDispatcher2 = this.dispatcher;
        if (docsDownloadDispatcher2 != null) {
            docsDownloadDispatcher2.setStopCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dispatcherInvalid = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.INSTANCE.debug("InternalDocsDownloadService", "onStartCommand");
        // Set by stop() or onDestroy; the rebuild happens before the intent is dispatched, so the
        // intent goes to the new dispatcher.
        if (this.dispatcherInvalid) {
            createDispatcher();
            this.dispatcherInvalid = false;
        }
        if (intent != null) {
            DocsDownloadDispatcher docsDownloadDispatcher = this.dispatcher;
            if (docsDownloadDispatcher != null) {
                docsDownloadDispatcher.onStartCommand(intent);
            }
        }
        // Not recreated after being killed, and pending intents are not redelivered.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void stop() {
        Logger2.INSTANCE.debug("InternalDocsDownloadService", "stop");
        // Marked before stopSelf, so a start command that reaches this same instance afterwards
        // gets a new dispatcher rather than the stopped one.
        this.dispatcherInvalid = true;
        stopSelf();
    }

    public final void setDocsDownload(DocsDownload docsDownload) {
        this.docsDownload = docsDownload;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
