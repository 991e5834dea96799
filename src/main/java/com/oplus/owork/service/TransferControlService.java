/*
 * Runs each start command through a TransferControlDispatcher bound to this service, logging
 * creation and each start.
 */
package com.oplus.owork.service;

import android.content.Intent;

import androidx.lifecycle.LifecycleService;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.oplus.sdp.transfercontrol.TransferControlDispatcher;
import com.oplus.sdp.util.Logger2;

public final class TransferControlService extends LifecycleService {

    public static final Companion Companion = new Companion(null);

    /**
     * The dispatcher is built once, when the field is set, with this service as its argument, and
     * is reused for every start command.
     */
    private TransferControlDispatcher intentHandler = new TransferControlDispatcher(this);

    @Override
    public void onCreate() {
        Logger2.INSTANCE.debug("TransferControlService", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.INSTANCE.debug("TransferControlService", "onStartCommand");
        this.intentHandler.dispatchCommand(intent);
        // 2 is START_NOT_STICKY, so the system does not recreate the service with a null intent
        // after killing it.
        return 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
