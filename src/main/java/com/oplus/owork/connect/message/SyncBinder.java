/*
 * Binder behind MessageSyncService that lets clients store and read key/value data through the
 * DataSyncManager singleton. Each call first checks PrivacyStateChecker's connected state, and
 * syncSingle also needs a non-empty auth token. Failures are reported to the client callback: -1
 * for bad input or a downstream error, -2 for not connected, -3 for no login. queryByKey reports
 * not-connected as -1. Stored values use a one-day expiry, and isReady maps ConnectManager's
 * current ConnectState to an integer.
 */
package com.oplus.owork.connect.message;

import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;
import com.oplus.owork.connect.message.clouddata.DataSyncManager;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.account4.AccountManager2;
import com.oplus.sdp.sync.QueryResultCallback;
import com.oplus.sdp.sync.SyncResultCallback;
import com.oplus.sdp.sync.SyncService;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.uclouddata.ExpireType;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class SyncBinder extends SyncService.Stub {
    SyncBinder() {
    }

    @Override // com.oplus.sdp.sync.SyncService
    public String getLoginState() {
        String uniqueId;
        // The result is either a generated unique ID or one of two fixed status strings, so
        // callers must compare against "not connected" and "not logged in" to tell them apart.
        if (PrivacyStateChecker.INSTANCE.isConnected()) {
            // Both an account login and a non-empty raw DUID are needed before an ID is generated.
            if (AccountManager2.INSTANCE.isLogin() && (!UniqueIdUtils.getDuidRaw().isEmpty())) {
                uniqueId = UniqueIdUtils.generateUniqueId();
            } else {
                Logger2.INSTANCE.debug("MessageSyncService", "not logged in");
                uniqueId = "not logged in";
            }
        } else {
            Logger2.INSTANCE.debug("MessageSyncService", "not connected");
            uniqueId = "not connected";
        }
        return uniqueId;
    }

    @Override // com.oplus.sdp.sync.SyncService
    public void syncMap(Map<String, String> map, SyncResultCallback syncResultCallback) throws RemoteException {
        if (PrivacyStateChecker.INSTANCE.isConnected()) {
            Logger2 logger2 = Logger2.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("syncMap maps=");
            // A null map is logged as "maps=null" and then rejected by the empty check below.
            sb.append(map != null ? Integer.valueOf(map.size()) : null);
            logger2.debug("MessageSyncService", sb.toString());
            // Null and empty maps are rejected here, so DataSyncManager never receives an empty
            // sync.
            if (map == null || map.isEmpty()) {
                if (syncResultCallback != null) {
                    syncResultCallback.notifyError(-1, "map is empty");
                }
            } else {
                // Entries are stored with a one-day expiry; the outcome arrives later through
                // MapSyncCallback.
                DataSyncManager.getInstance().syncMap(map, new MapSyncCallback(syncResultCallback), ExpireType.ONE_DAY);
            }
        } else if (syncResultCallback != null) {
            syncResultCallback.notifyError(-2, "not connected");
        }
    }

    @Override // com.oplus.sdp.sync.SyncService
    public void syncSingle(String str, String str2, SyncResultCallback syncResultCallback) throws RemoteException {
        Logger2 logger2 = Logger2.INSTANCE;
        logger2.debug("MessageSyncService", "SyncMessage key=" + str + "，value=" + str2);
        // The token is checked before connection, so with no connection and no token the client
        // gets -3; connected with no token also gives -3; a token without a connection gives -2.
        if (!PrivacyStateChecker.INSTANCE.isConnected() || TextUtils.isEmpty(AccountManager2.INSTANCE.getAuthToken())) {
            if (TextUtils.isEmpty(AccountManager2.INSTANCE.getAuthToken())) {
                if (syncResultCallback != null) {
                    syncResultCallback.notifyError(-3, "no login");
                    return;
                }
                return;
            } else if (syncResultCallback != null) {
                syncResultCallback.notifyError(-2, "not connected");
                return;
            } else {
                return;
            }
        }
        logger2.debug("MessageSyncService", "SyncMessage sync");
        // Only null is rejected; an empty key or value still syncs, unlike queryByKey, which
        // rejects an empty key.
        if (str2 == null || str == null) {
            if (syncResultCallback != null) {
                syncResultCallback.notifyError(-1, "parameter is invalid");
            }
        } else {
            DataSyncManager.getInstance().syncSingle(str, str2, new SingleSyncCallback(syncResultCallback), ExpireType.ONE_DAY);
        }
    }

    @Override // com.oplus.sdp.sync.SyncService
    public void queryByKey(String str, QueryResultCallback queryResultCallback) throws RemoteException {
        Logger2.INSTANCE.debug("MessageSyncService", "queryDataByKey key=" + str);
        boolean hasKey = true;
        if (PrivacyStateChecker.INSTANCE.isConnected()) {
            // Null and zero-length keys are treated alike and answered with "key empty".
            if (str == null || str.length() <= 0) {
                hasKey = false;
            }
            if (hasKey) {
                DataSyncManager.getInstance().queryDataByKey(str, new QueryCallback(queryResultCallback));
            } else if (queryResultCallback != null) {
                queryResultCallback.onError(-1, "key empty");
            }
        } else {
            Logger2.INSTANCE.debug("MessageSyncService", "queryDataByKey failed not connected");
            if (queryResultCallback != null) {
                // This path reports -1, unlike the -2 that syncMap and syncSingle use when not
                // connected.
                queryResultCallback.onError(-1, "not connected");
            }
        }
    }

    @Override // com.oplus.sdp.sync.SyncService
    public int isReady() {
        // DISCONNECT gives -2, START 1, NETWORK_CONNECTED 2, WEB_CONNECTED 3; 0 is never returned.
        ConnectState connectState = ConnectManager.Companion.getInstanceLazy().getConnectState();
        switch (connectState) {
            case DISCONNECT:
                return -2;
            case START:
                return 1;
            case NETWORK_CONNECTED:
                return 2;
            case WEB_CONNECTED:
                return 3;
            default:
                // Any constant not listed above throws, so a new ConnectState value needs its own
                // case here.
                throw new NoWhenBranchMatchedException();
        }
    }
}
