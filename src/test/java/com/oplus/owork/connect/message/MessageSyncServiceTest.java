/*
 * Binds MessageSyncService as another app would, wraps the binder through
 * SyncService.Stub.asInterface, and calls the API before any data-sync connection exists. Both
 * callback stubs add each answer to answers as "code message" (or "key=value"). One list
 * comparison therefore checks both the codes and their order.
 */
package com.oplus.owork.connect.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.sdp.sync.QueryResultCallback;
import com.oplus.sdp.sync.SyncResultCallback;
import com.oplus.sdp.sync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.AppTestRunner;

/** Another app binds MessageSyncService and calls the data-sync API through its binder. */
@RunWith(AppTestRunner.class)
public class MessageSyncServiceTest {
    private final List<String> answers = new ArrayList<>();

    private final SyncResultCallback.Stub syncCallback = new SyncResultCallback.Stub() {
        @Override
        public void notifyResult(int result) {
            answers.add("result " + result);
        }

        @Override
        public void notifyError(int code, String message) {
            answers.add(code + " " + message);
        }
    };

    private final QueryResultCallback.Stub queryCallback = new QueryResultCallback.Stub() {
        @Override
        public void onSuccess(String key, String value) {
            answers.add(key + "=" + value);
        }

        @Override
        public void onError(int code, String message) {
            answers.add(code + " " + message);
        }
    };

    @Test
    public void callsBeforeTheConnectionAreRefusedWithTheirCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageSyncService.class);
        // For a binder from the same process, asInterface returns the local object, so each call
        // runs on this thread and answers can be compared without waiting.
        SyncService sync = SyncService.Stub.asInterface(
                Robolectric.buildService(MessageSyncService.class, intent).create().get().onBind(intent));

        assertEquals("not connected", sync.getLoginState());
        // -2 is the same not-connected code that the sync callbacks report below.
        assertEquals(-2, sync.isReady());
        // Before sign-in the sync is refused with -3 "no login".
        sync.syncSingle("k", "v", syncCallback);
        // Signed in but still not connected: the single and map syncs answer -2 and the key query
        // answers -1, all with "not connected".
        AccountAgent.signIn(app, "1001", "token-1", "device-1");
        sync.syncSingle("k", "v", syncCallback);
        sync.syncMap(Collections.singletonMap("k", "v"), syncCallback);
        sync.queryByKey("k", queryCallback);

        // Four answers, in the order of the four calls.
        assertEquals(List.of("-3 no login", "-2 not connected", "-2 not connected", "-1 not connected"), answers);
    }
}
