/*
 * Started download service that forwards every intent to a DownloadDispatcher running on the
 * service's lifecycle scope, but only once ConnectManager reports the network ready. Until then
 * intents are queued, the service subscribes to connection changes and starts a connect.
 * onStateChanged drains the queue when the network is ready, and on DISCONNECT it asks the
 * dispatcher to stop downloads. When the dispatcher reports completion through stop, the service
 * stops itself, and the next start command swaps in a fresh dispatcher.
 */
package com.oplus.owork.service.download;

import android.content.Context;
import android.content.Intent;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;
import com.oplus.sdp.helper.ServiceStateTracker;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import com.oplus.sdp.util.Logger2;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class FileDownloadService extends Hilt_FileDownloadService implements DownloadDispatcher.StopCallback, ConnectManager.ConnectStateListener {

    public static final Companion Companion = new Companion();

    /**
     * Handed to each new dispatcher when it is built, so reassigning the field afterwards only
     * affects the next dispatcher.
     */
    public FileDownload mFileDownload;

    private DownloadDispatcher dispatcher;

    private final LifecycleCoroutineScope lifecycleHelper = LifecycleOwnerKt.getLifecycleScope(this);

    private boolean stopped;

    private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

    private final void dispatchIntent(Intent intent) {
        ServiceStateTracker.markActive();
        DownloadDispatcher current = dispatcher;
        if (current != null) {
            current.onStartCommand(intent);
        }
    }

    private final void setupDispatcher() {
        Context applicationContext = getApplicationContext();
        DownloadDispatcher newDispatcher = new DownloadDispatcher(applicationContext, lifecycleHelper);
        dispatcher = newDispatcher;
        // Passed without a null check, so setFileDownload receives null if the field is unset.
        newDispatcher.setFileDownload(getMFileDownload());
        DownloadDispatcher current = dispatcher;
        if (current != null) {
            current.registerCallback(this);
        }
    }

    @Override
    public void onStateChanged(ConnectState connectState) {
        Logger2.INSTANCE.d("FileDownloadService", "onConnectStateChanged -> state = " + connectState + " ,ready size:" + pendingIntents.size());
        if (ConnectManager.Companion.getInstance().isNetworkReady()) {
            while (!pendingIntents.isEmpty()) {
                Intent intent = pendingIntents.remove();
                dispatchIntent(intent);
            }
        } else if (connectState == ConnectState.DISCONNECT) {
            DownloadDispatcher current = dispatcher;
            if (current != null) {
                current.handleStopDownload(false);
            }
        }
    }

    public final FileDownload getMFileDownload() {
        return mFileDownload;
    }

    public final void setMFileDownload(FileDownload fileDownload) {
        mFileDownload = fileDownload;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupDispatcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectManager.Companion.getInstance().removeStateListener(this);
        // Detaches the dispatcher's callback before the tracker is marked inactive.
        DownloadDispatcher current = dispatcher;
        if (current != null) {
            current.unregisterCallback();
        }
        ServiceStateTracker.markInactive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.INSTANCE.d("FileDownloadService", "onStartCommand");
        if (stopped) {
            stopped = false;
            Logger2.INSTANCE.d("FileDownloadService", "Re-initializing FileDownloadService after a request to shut-down.");
            // Unregistering first detaches the old dispatcher from this service before
            // setupDispatcher registers the new one.
            DownloadDispatcher previous = dispatcher;
            if (previous != null) {
                previous.unregisterCallback();
            }
            setupDispatcher();
        }
        // 2 is Service.START_NOT_STICKY, so a killed process does not restart the service to
        // redeliver these intents.
        int startMode = 2;
        if (intent != null) {
            if (ConnectManager.Companion.getInstance().isNetworkReady()) {
                dispatchIntent(intent);
            } else {
                // Hold the request until the connection is ready
                pendingIntents.add(intent);
                ConnectManager.Companion.getInstance().addStateListener(this);
                ConnectManager.Companion.getInstance().startConnect();
            }
        }
        return startMode;
    }

    @Override
    public void stop() {
        stopped = true;
        Logger2.INSTANCE.d("FileDownloadService", "All download task completed.");
        stopSelf();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
