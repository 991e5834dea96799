package com.oplus.owork.push;

import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.JsonObject;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.oplus.owork.R;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectService;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.UUID;

import com.oplus.owork.connect.ConnectSessionTest;

import testsupport.AppTestRunner;

/** Data pushes from the cloud (PushMessageService) and the receipt each one sends back. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void switchedOn() {
        ConnectSessionTest.switchOn(app);
    }

    @After
    public void signOut() {
        ConnectSessionTest.switchOff(app);
    }

    /** Delivers a push the way the push service does; returns the receipt intent it hands on. */
    static Intent push(Application app, String type, String uuid, long createTime, String extra) {
        // For example, push(app, "removeDevice", "old-1", t, null) builds
        // {"type":"removeDevice","uuId":"old-1","createTimeMillis":t}. A non-null extra such as
        // "\"password\":\"wrong\"" is added after a comma, so it must be a complete JSON member.
        // Type and uuid are pasted in unescaped, so they must not contain quotes.
        return deliver(app, "{\"type\":\"" + type + "\",\"uuId\":\"" + uuid + "\",\"createTimeMillis\":" + createTime
                + (extra == null ? "" : "," + extra) + "}");
    }

    /** Hands the content to PushMessageService as the push service does; returns the receipt intent. */
    static Intent deliver(Application app, String content) {
        Intent intent = new Intent(app, PushMessageService.class)
                .putExtra(DataMessageCallbackService.EXTRA_CONTENT, content);
        // create then startCommand runs onStartCommand synchronously with start id 1, so the
        // receipt has already been started when this returns.
        Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1);
        // getNextStartedService takes the oldest start recorded on the application shadow. Each
        // deliver therefore reads the start made by its own push, provided nothing else started a
        // service in between.
        Intent receipt = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ConnectService.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    @Test
    public void removeDeviceSwitchesOffAndResetsThePassword() {
        // The network time makes the push fresh; the stale test shows that pushes two minutes
        // early or late are only acknowledged.
        push(app, "removeDevice", UUID.randomUUID().toString(), TimeUtils.getNetworkTime(), null);
        String key = app.getString(R.string.preference_connect_switch);
        // Handling runs asynchronously. The default of true keeps the wait going while the
        // preference is missing.
        waitFor(() -> !PreferencesUtils.getBoolean(key, true));

        assertFalse(PreferencesUtils.getBoolean(key, true));
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
        assertFalse(ConnectConfigSyncManager.Companion.getInstance().isConnectSwitchOn());
        JsonObject config = AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw());
        assertEquals("n", config.get("connectSwitch").getAsString());
    }

    @Test
    public void receiptReachesTheCloudThroughConnectService() {
        String uuid = UUID.randomUUID().toString();
        Intent receipt = push(app, "someNewType", uuid, TimeUtils.getNetworkTime(), null);
        // A type the app does not handle still gets a receipt, with the confirm action.
        assertEquals("com.oplus.owork.connect.push.CALLBACK_CONFIRM", receipt.getAction());

        Robolectric.buildService(ConnectService.class, receipt).create().startCommand(0, 2);
        waitFor(() -> metrics(uuid) != null);

        assertTrue("receipt recorded by the cloud", metrics(uuid) != null);
    }

    @Test
    public void staleOrUntypedPushesDoNotActButAreStillAcknowledged() {
        // a message 2 minutes old is acknowledged and dropped
        Intent receipt = push(app, "removeDevice", "old-1", TimeUtils.getNetworkTime() - 120_000L, null);
        // The receipt carries the pushed uuid under "uuid" even though the message itself is
        // dropped.
        assertEquals("old-1", receipt.getStringExtra("uuid"));
        waitFor(() -> true);
        assertTrue(EncryptedPasswordStore.hasConnectPassword());
        // The default here is false, so this passes only if the switch is actually stored as on.
        assertTrue(PreferencesUtils.getBoolean(app.getString(R.string.preference_connect_switch), false));

        // a message from 2 minutes ahead is as stale
        push(app, "removeDevice", "ahead-1", TimeUtils.getNetworkTime() + 120_000L, null);
        waitFor(() -> true);
        assertTrue(EncryptedPasswordStore.hasConnectPassword());

        // no type: only a matching password connects; a wrong one leaves the switch and password
        push(app, "", "untyped-1", TimeUtils.getNetworkTime(), "\"password\":\"wrong\"");
        waitFor(() -> true);
        assertTrue(EncryptedPasswordStore.hasConnectPassword());
        // A wrong password in an untyped push leaves the sync manager's switch on as well as the
        // stored password.
        assertTrue(ConnectConfigSyncManager.Companion.getInstance().isConnectSwitchOn());
    }

    @Test
    public void passwordPushConnectsOnlyWithTheStoredHash() {
        // Any session from switchOn is stopped first, so a wake lock held afterwards comes from
        // the pushes below.
        ConnectManager.Companion.getInstance().stopConnect();
        // The stored value is compared with the push's "password" field: "hash-2" must not connect
        // and "hash-1" must.
        EncryptedPasswordStore.saveEncryptedPassword("hash-1");
        push(app, "passwordConfirmation", "pw-1", TimeUtils.getNetworkTime(), "\"password\":\"hash-2\"");
        assertFalse("no connect for a wrong hash", keptAwake());

        push(app, "passwordConfirmation", "pw-2", TimeUtils.getNetworkTime(), "\"password\":\"hash-1\"");
        assertTrue("connecting keeps the phone awake", keptAwake());
    }

    @Test
    public void malformedPushIsAcknowledgedAsAParseErrorAndReleasesTheWakeLock() {
        // The count is taken first, so the final check needs only one new record, whatever earlier
        // work recorded.
        int before = AppTestRunner.standIn().recorded("push-client-metrics").size();
        // Content that is not JSON still yields a receipt, with "json parse error" as its reason.
        Intent receipt = deliver(app, "not a json message");
        assertEquals("json parse error", receipt.getStringExtra("reason"));
        // The wake lock taken for the push must be released on the parse-error path too.
        assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());
        // an empty push parses to no message at all, and is answered the same way
        assertEquals("json parse error", deliver(app, "").getStringExtra("reason"));
        assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());

        // Only the first receipt is sent to ConnectService; the empty push's receipt is checked
        // for its reason alone.
        Robolectric.buildService(ConnectService.class, receipt).create().startCommand(0, 2);
        waitFor(() -> AppTestRunner.standIn().recorded("push-client-metrics").size() > before);
        assertTrue("receipt recorded by the cloud", AppTestRunner.standIn().recorded("push-client-metrics").size() > before);
    }

    /**
     * With no wake lock created in this run, the result is false, which counts as not kept awake.
     */
    private static boolean keptAwake() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        return lock != null && lock.isHeld();
    }

    /**
     * Returns the first recorded metric whose "uuId" matches, or null. The records use the push's
     * "uuId" spelling, while the receipt extra is "uuid".
     */
    private static JsonObject metrics(String uuid) {
        List<JsonObject> sent = AppTestRunner.standIn().recorded("push-client-metrics");
        return sent.stream().filter(m -> uuid.equals(m.get("uuId").getAsString())).findFirst().orElse(null);
    }
}
