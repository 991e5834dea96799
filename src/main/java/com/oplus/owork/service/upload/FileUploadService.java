/*
 * Runs upload requests that arrive as service start intents, using an UploadDispatcher, and holds
 * them back while the network is not ready. onStartCommand either passes an intent straight to
 * dispatchIntent or queues it in pendingIntents. In the second case it also registers this service
 * as a connection listener and asks ConnectManager to connect. onStateChanged drains the queue
 * once the manager reports the network ready, and stops uploads on disconnect. The dispatcher
 * calls stop when its tasks finish, which marks the service stopped so that the next start builds
 * a fresh dispatcher. The Hilt base class injects dependencies before onCreate builds the first
 * dispatcher.
 */
package com.oplus.owork.service.upload;

import android.content.Context;
import android.content.Intent;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;
import com.oplus.sdp.helper.WakeLockHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import com.oplus.sdp.util.Logger2;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class FileUploadService extends Hilt_FileUploadService implements UploadDispatcher.StopCallback, ConnectManager.ConnectStateListener {
    private static final String TAG = "FileUploadService";
    public static final Companion Companion = new Companion(null);
    /**
     * Lifecycle scope of this LifecycleService, handed to every dispatcher, so coroutines launched
     * in it are cancelled when the service is destroyed.
     */
    private final LifecycleCoroutineScope lifecycleHelper = LifecycleOwnerKt.getLifecycleScope(this);
    /**
     * Must be assigned before onCreate reaches initDispatcher, because getFileUpload throws while
     * it is still null.
     */
    public FileUpload mFileUpload;
    /**
     * Intents received while the network is not ready, drained in arrival order by onStateChanged;
     * the concurrent queue tolerates callbacks from other threads.
     */
    private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();
    private UploadDispatcher uploadDispatcher;
    /**
     * Set by stop so that a later onStartCommand rebuilds the dispatcher before using it; cleared
     * once that rebuild is done.
     */
    private boolean stopped;

    private void dispatchIntent(Intent intent) {
        // A wake lock is taken for every dispatched intent, and onDestroy is the only place that
        // releases it.
        WakeLockHelper.acquire();
        // Null only before initDispatcher has run.
        UploadDispatcher uploadDispatcher = this.uploadDispatcher;
        if (uploadDispatcher != null) {
            uploadDispatcher.dispatchIntent(intent);
        }
    }

    private void initDispatcher() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
        // Each call replaces any earlier dispatcher; after stop, onStartCommand uses this to get a
        // fresh one.
        this.uploadDispatcher = new UploadDispatcher(applicationContext, this.lifecycleHelper);
        UploadDispatcher uploadDispatcher = this.uploadDispatcher;
        if (uploadDispatcher != null) {
            // getFileUpload throws here if injection has not assigned mFileUpload yet.
            uploadDispatcher.setFileUpload(getFileUpload());
        }
        UploadDispatcher uploadDispatcher2 = this.uploadDispatcher;
        if (uploadDispatcher2 != null) {
            // Lets the dispatcher report completion back through stop.
            uploadDispatcher2.setStopCallback(this);
        }
    }

    @Override // com.oplus.owork.service.upload.UploadDispatcher.StopCallback
    public void stop() {
        // Read by onStartCommand: a start that arrives after this call builds a new dispatcher
        // first.
        this.stopped = true;
        Logger2.INSTANCE.debug(TAG, "All upload task completed.");
        stopSelf();
    }

    @Override
    public void onStateChanged(ConnectState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        Logger2.INSTANCE.debug(TAG, "onConnectStateChanged -> state = " + state + " ,ready size:" + this.pendingIntents.size());
        // Readiness is asked of the manager rather than read from the state value, so any state
        // change that leaves the network ready flushes the whole queue in order.
        if (ConnectManager.Companion.getInstance().isNetworkReady()) {
            while (!this.pendingIntents.isEmpty()) {
                Intent intent = this.pendingIntents.remove();
                Intrinsics.checkNotNullExpressionValue(intent, "intent");
                dispatchIntent(intent);
            }
        } else if (state == ConnectState.DISCONNECT) {
            UploadDispatcher uploadDispatcher = this.uploadDispatcher;
            if (uploadDispatcher != null) {
                uploadDispatcher.stopUploads(false);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final FileUpload getFileUpload() {
        FileUpload fileUpload = this.mFileUpload;
        if (fileUpload != null) {
            return fileUpload;
        }
        // Always throws, so the null return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mFileUpload");
        return null;
    }

    public final void setFileUpload(FileUpload fileUpload) {
        Intrinsics.checkNotNullParameter(fileUpload, "<set-?>");
        this.mFileUpload = fileUpload;
    }

    @Override // com.oplus.owork.service.upload.Hilt_FileUploadService, androidx.lifecycle.LifecycleService, android.app.Service
    public void onCreate() {
        super.onCreate();
        initDispatcher();
    }

    @Override // androidx.lifecycle.LifecycleService, android.app.Service
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onStartCommand so that ConnectManager stops calling
        // into this destroyed service.
        ConnectManager.Companion.getInstance().removeStateListener(this);
        UploadDispatcher uploadDispatcher = this.uploadDispatcher;
        if (uploadDispatcher != null) {
            // Clears the dispatcher's callback before the service goes away.
            uploadDispatcher.clearCallback();
        }
        // Releases the wake lock taken in dispatchIntent.
        WakeLockHelper.release();
    }

    @Override // androidx.lifecycle.LifecycleService, android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        super.onStartCommand(intent, i, i2);
        Logger2.INSTANCE.debug(TAG, "onStartCommand");
        // Example: stop runs, then a new upload intent arrives before the service is destroyed;
        // stopped is true, so a new dispatcher is created before the intent is handled.
        if (this.stopped) {
            initDispatcher();
            this.stopped = false;
        }
        // A null intent is ignored and only the return value matters.
        if (intent != null) {
            ConnectManager.Companion companion = ConnectManager.Companion;
            if (companion.getInstance().isNetworkReady()) {
                dispatchIntent(intent);
            } else {
                this.pendingIntents.add(intent);
                companion.getInstance().addStateListener(this);
                companion.getInstance().startConnect();
            }
        }
        return 2;
    }
}
