/*
 * Hilt-injected lifecycle service that passes every start intent to a ConnectHandler. The handler
 * is built lazily from this service's lifecycle coroutine scope and the injected DeviceApi.
 * onCreate builds it after super.onCreate, where the Hilt base class has already injected
 * apiService. onStartCommand hands each intent, possibly null, to the handler and asks not to be
 * restarted.
 */
package com.oplus.owork.connect;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.network.DeviceApi;
import com.oplus.sdp.util.Logger2;

public final class ConnectService extends Hilt_ConnectService {
    public static final Companion companion = new Companion(null);
    private boolean destroyed;
    public DeviceApi apiService;
    private ConnectHandler handler;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private final void ensureHandler() {
        if (this.handler == null) {
            // getApiService throws if injection has not run yet, so this must run only after
            // super.onCreate.
            this.handler = new ConnectHandler(LifecycleOwnerKt.getLifecycleScope(this), getApiService());
        }
    }

    public final DeviceApi getApiService() {
        DeviceApi deviceApi = this.apiService;
        if (deviceApi != null) {
            return deviceApi;
        }
        // This call throws, so the return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("apiService");
        return null;
    }

    public final void setApiService(DeviceApi deviceApi) {
        Intrinsics.checkNotNullParameter(deviceApi, "<set-?>");
        this.apiService = deviceApi;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.debug("ConnectService", "onCreate");
        ensureHandler();
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        super.onStartCommand(intent, i, i2);
        String action = intent != null ? intent.getAction() : null;
        Logger2.INSTANCE.debug("ConnectService", "onStartCommand -> " + action);
        // ensureHandler builds a handler only while the field is null, so an existing handler is
        // kept here.
        if (this.destroyed) {
            ensureHandler();
        }
        ConnectHandler connectHandler = this.handler;
        if (connectHandler != null) {
            connectHandler.handleIntent(intent);
        }
        // 2 is START_NOT_STICKY: a killed service is not recreated until a new start intent
        // arrives.
        return 2;
    }
}
