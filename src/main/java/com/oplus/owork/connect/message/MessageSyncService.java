/*
 * Bound service that hands out a SyncBinder as its SyncService interface. The binder is created
 * once per service instance and the same object is returned from every onBind, so all bound
 * clients share it. The other lifecycle callbacks only log and keep the Service defaults.
 */
package com.oplus.owork.connect.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.oplus.sdp.sync.SyncService;
import com.oplus.sdp.util.Logger2;

public final class MessageSyncService extends Service {
    public static final Companion companion = new Companion(null);
    private final SyncService.Stub binder = new SyncBinder();

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        Logger2.INSTANCE.debug("MessageSyncService", "MessageSyncService onBind");
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.debug("MessageSyncService", "MessageSyncService onCreate");
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        Logger2.INSTANCE.debug("MessageSyncService", "MessageSyncService onStartCommand");
        // The Service default returns START_STICKY for current target SDKs.
        return super.onStartCommand(intent, i, i2);
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        Logger2.INSTANCE.debug("MessageSyncService", "MessageSyncService onUnbind");
        // The default returns false, so onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
