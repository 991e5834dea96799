/*
 * Turns DataSyncer results for a map sync into calls on the client's SyncResultCallback. onError
 * and onFailure both report code -1, told apart only by the message text, and onSuccess reports 1.
 * Each outcome is also logged under the MessageSyncService tag. When the wrapped callback is null,
 * only the logging happens.
 */
package com.oplus.owork.connect.message;

import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.sync.SyncResultCallback;
import com.oplus.sdp.util.Logger2;
import com.oplus.uclouddata.Request;
import com.oplus.uclouddata.Response;
import com.oplus.uclouddata.syncer.DataSyncer;

public final class MapSyncCallback implements DataSyncer.SyncCallback {
    /**
     * May be null; SyncBinder passes the client's callback in as it received it.
     */
    final SyncResultCallback callback;

    MapSyncCallback(SyncResultCallback syncResultCallback) {
        this.callback = syncResultCallback;
    }

    @Override // com.oplus.uclouddata.syncer.DataSyncer.SyncCallback
    public void onError(String str, Request request, Exception exc) {
        Intrinsics.checkNotNullParameter(str, "topic");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(exc, "exception");
        SyncResultCallback syncResultCallback = this.callback;
        if (syncResultCallback != null) {
            // The exception's toString goes into the message, so the client sees its class name
            // and message text.
            syncResultCallback.notifyError(-1, "onError: " + exc);
        }
        Logger2.INSTANCE.debug("MessageSyncService", "syncMap onError " + exc);
    }

    @Override // com.oplus.uclouddata.syncer.DataSyncer.SyncCallback
    public void onFailure(String str, Request request, Response response) {
        Intrinsics.checkNotNullParameter(str, "topic");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "response");
        SyncResultCallback syncResultCallback = this.callback;
        if (syncResultCallback != null) {
            // The response contents are not forwarded; the client only gets the fixed text.
            syncResultCallback.notifyError(-1, "onFailure()");
        }
        Logger2.INSTANCE.debug("MessageSyncService", "syncMap onFailed");
    }

    @Override // com.oplus.uclouddata.syncer.DataSyncer.SyncCallback
    public void onSuccess(String str, Request request, Response response) {
        Intrinsics.checkNotNullParameter(str, "topic");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "response");
        SyncResultCallback syncResultCallback = this.callback;
        if (syncResultCallback != null) {
            // 1 is the value this callback uses for success; errors use -1.
            syncResultCallback.notifyResult(1);
        }
        Logger2.INSTANCE.debug("MessageSyncService", "syncMap onSuccess");
    }
}
