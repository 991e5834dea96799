/*
 * Forwards DataSyncManager key-query results to the client's QueryResultCallback, doing nothing
 * when that callback is null.
 */
package com.oplus.owork.connect.message;

import com.oplus.owork.connect.message.clouddata.DataSyncManager;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.sync.QueryResultCallback;

public final class QueryCallback implements DataSyncManager.QueryDataByKeyListener {
    final QueryResultCallback callback;

    QueryCallback(QueryResultCallback queryResultCallback) {
        this.callback = queryResultCallback;
    }

    @Override // com.oplus.owork.connect.message.clouddata.DataSyncManager.QueryDataByKeyListener
    public void onQueryError(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "msg");
        QueryResultCallback queryResultCallback = this.callback;
        if (queryResultCallback != null) {
            // The incoming code and message are dropped: every query error reaches the client as
            // -1 with "not connected".
            queryResultCallback.onError(-1, "not connected");
        }
    }

    @Override // com.oplus.owork.connect.message.clouddata.DataSyncManager.QueryDataByKeyListener
    public void onQuerySuccess(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "value");
        QueryResultCallback queryResultCallback = this.callback;
        if (queryResultCallback != null) {
            // Key and value are passed through unchanged.
            queryResultCallback.onSuccess(str, str2);
        }
    }
}
