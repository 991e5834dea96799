/*
 * Forwards upload start intents to a DocsUploadDispatcher bound to this service's lifecycle scope.
 * ACTION_ENQUEUE_UPLOAD intents are dispatched at once. Other intents wait in a queue while the
 * network is not ready: the service registers as a ConnectManager listener and starts a connect,
 * and onStateChanged drains the queue once readiness is reported. When the dispatcher calls stop,
 * the service marks itself stopped and stops, and a later start command rebuilds the dispatcher
 * first.
 */
package com.oplus.owork.service.docs.upload;

import android.content.Context;
import android.content.Intent;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;
import com.oplus.sdp.helper.ServiceStateTracker;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import com.oplus.sdp.util.Logger2;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class InternalDocsUploadService extends Hilt_InternalDocsUploadService implements DocsUploadDispatcher.StopCallback, ConnectManager.ConnectStateListener {

    public static final Companion Companion = new Companion();

    private DocsUploadDispatcher dispatcher;
    private DocsUpload docsUpload;
    private final LifecycleCoroutineScope lifecycleHelper = LifecycleOwnerKt.getLifecycleScope(this);
    /**
     * Holds intents until the network is ready; onStateChanged drains them oldest first.
     */
    private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();
    private boolean stopped;

    private final void dispatchIntent(Intent intent) {
        ServiceStateTracker.markActive();
        DocsUploadDispatcher current = dispatcher;
        if (current != null) {
            current.onStartCommand(intent);
        }
    }

    private final void setupDispatcher() {
        Context applicationContext = getApplicationContext();
        DocsUploadDispatcher newDispatcher = new DocsUploadDispatcher(applicationContext, lifecycleHelper);
        dispatcher = newDispatcher;
        // docsUpload is read here, after super.onCreate has run injection, so a value assigned
        // during injection reaches the first dispatcher, and a later rebuild reuses the same
        // value.
        DocsUpload upload = docsUpload;
        if (upload != null) {
            newDispatcher.setDocsUpload(upload);
        }
        DocsUploadDispatcher current = dispatcher;
        if (current != null) {
            current.setStopCallback(this);
        }
    }

    @Override
    public void onStateChanged(ConnectState connectState) {
        Logger2.INSTANCE.d("InternalDocsUploadService", "onConnectStateChanged -> state:" + connectState + " ,ready size:" + pendingIntents.size());
        // The state argument is only logged; readiness is checked on ConnectManager itself, so a
        // change that leaves the network unready keeps the queue intact.
        if (ConnectManager.Companion.getInstance().isNetworkReady()) {
            while (!pendingIntents.isEmpty()) {
                Intent intent = pendingIntents.remove();
                dispatchIntent(intent);
            }
        }
    }

    public final void setDocsUpload(DocsUpload docsUpload) {
        this.docsUpload = docsUpload;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.d("InternalDocsUploadService", "onCreate");
        setupDispatcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectManager.Companion.getInstance().removeStateListener(this);
        stopped = true;
        ServiceStateTracker.markInactive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.INSTANCE.d("InternalDocsUploadService", "onStartCommand");
        // After stop, the same instance can still receive start commands, so a fresh dispatcher is
        // built before anything is dispatched.
        if (stopped) {
            setupDispatcher();
            stopped = false;
        }
        // 2 is Service.START_NOT_STICKY, so if the process is killed the system does not restart
        // the service to redeliver these intents.
        int startMode = 2;
        if (intent != null) {
            String action = intent.getAction();
            // Requests other than enqueueing wait until the connection is ready
            if (!"ACTION_ENQUEUE_UPLOAD".equals(action) && !ConnectManager.Companion.getInstance().isNetworkReady()) {
                pendingIntents.add(intent);
                ConnectManager.Companion.getInstance().addStateListener(this);
                ConnectManager.Companion.getInstance().startConnect();
                return startMode;
            }
            dispatchIntent(intent);
        }
        return startMode;
    }

    @Override
    public void stop() {
        Logger2.INSTANCE.d("InternalDocsUploadService", "stop");
        stopped = true;
        stopSelf();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
