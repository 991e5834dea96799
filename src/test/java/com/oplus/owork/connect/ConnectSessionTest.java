/*
 * Runs the connect session end to end under Robolectric. A pushed manualConfirmation opens
 * ConnectDialogActivity. Confirming makes the cloud record a manual confirmation, while cancelling
 * sends nothing. A DISCONNECT records a disconnect, and starting a session brings up
 * HttpServerService and data sync. Confirming while offline shows a network toast. Services are
 * run by taking the intents the app started from the shadow application and building the services
 * with them. Each test starts through switchOn and ends through switchOff, and other tests reuse
 * these static helpers.
 */
package com.oplus.owork.connect;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.content.Intent;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.push.PushMessageService;
import com.oplus.owork.ui.connect.ConnectDialogActivity;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.TimeUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.oplus.owork.connect.message.clouddata.DataSyncManager;
import com.oplus.services.component.GatewayService;
import com.oplus.services.component.HttpServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTestRunner;

/** The connection session: confirming a web client's request, disconnecting, the session itself. */
@RunWith(AppTestRunner.class)
public class ConnectSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void switchedOn() {
        switchOn(app);
    }

    @After
    public void signOut() {
        switchOff(app);
    }

    /** Signed in, all-files access, a password set and the connect switch on. */
    /** The app's own gateway service answers its binds, as on a device. */
    public static void bindGateway(Application app) {
        // Builds a real GatewayService and registers its binder, so a bindService call for that
        // component receives it.
        ComponentName gateway = new ComponentName(app, GatewayService.class);
        IBinder binder = Robolectric.buildService(GatewayService.class).create().get()
                .onBind(new Intent(GatewayService.class.getName()).setComponent(gateway));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(gateway, binder);
        // false keeps unbindService from calling onServiceDisconnected on the app's connection.
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
    }

    public static void switchOn(Application app) {
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The same user, token and device as the other tests use.
        AccountAgent.signIn(app, "user-1", "token-1", "device-1");
        EncryptedPasswordStore.saveConnectPassword("Kq7#mZ2p");
        PreferencesUtils.putValue(app.getString(R.string.preference_connect_switch), true);
    }

    /** Session stopped, password dropped, signed out: what the next test expects. */
    public static void switchOff(Application app) {
        // Undoes switchOn. It also stops any session the test started, so the shared
        // ConnectManager instance carries no session into the next test.
        ConnectManager.Companion.getInstance().stopConnect();
        EncryptedPasswordStore.resetConnectPassword();
        AccountAgent.signOut(app);
    }

    /** Runs ConnectService with the next intent the app started for it. */
    private Intent runConnectService(String action) {
        // Started services queue in order. Intents with other actions are taken off the queue and
        // dropped until the wanted one appears.
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        while (intent != null && !action.equals(intent.getAction())) {
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        assertNotNull(action + " sent to ConnectService", intent);
        // create() and then startCommand(0, 1) run onStartCommand with the app's own intent, as
        // the system would.
        Robolectric.buildService(ConnectService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private static JsonObject recorded(String kind, String field, String value) {
        // Returns the first message of that kind whose field equals value, or null. Each recorded
        // message of the kind must carry the field.
        List<JsonObject> sent = AppTestRunner.standIn().recorded(kind);
        return sent.stream().filter(m -> value.equals(m.get(field).getAsString())).findFirst().orElse(null);
    }

    /** Pushes a manualConfirmation request and starts ConnectDialogActivity as the app asks, panel shown. */
    private FragmentActivity pushedRequest(String confirmId) {
        // The push JSON. uuId is derived from confirmId, e.g. confirm-5 gives u-confirm-5, and
        // createTimeMillis is the current network time.
        String json = "{\"type\":\"manualConfirmation\",\"confirmId\":\"" + confirmId + "\",\"uuId\":\"u-"
                + confirmId + "\",\"createTimeMillis\":" + TimeUtils.getNetworkTime() + "}";
        // Delivered as the EXTRA_CONTENT string of a PushMessageService start.
        Robolectric.buildService(PushMessageService.class, new Intent(app, PushMessageService.class)
                .putExtra(DataMessageCallbackService.EXTRA_CONTENT, json)).create().startCommand(0, 1);

        // The next started activity must be the dialog. The app's intent is reused, so the
        // activity gets its extras.
        Intent start = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectDialogActivity.class.getName(), start.getComponent().getClassName());
        FragmentActivity dialog = Robolectric.buildActivity(ConnectDialogActivity.class, start).setup().get();
        // Waits for the panel fragment and its Dialog, since getDialog() returns null until the
        // fragment has created it.
        waitFor(() -> panel(dialog) != null && panel(dialog).getDialog() != null);
        return dialog;
    }

    @Test
    public void confirmingAPushedRequestTellsTheCloud() {
        // nanoTime keeps the id apart from confirmations recorded by earlier tests.
        String confirmId = "confirm-" + System.nanoTime();
        Dialog panel = panel(pushedRequest(confirmId)).getDialog();
        // The click only starts ConnectService; the test must then run that service itself.
        click(panel.getWindow().getDecorView(), app.getString(R.string.connect_confirm));

        runConnectService("com.oplus.owork.connect.MANUAL_CONFIRM_CONNECT");
        waitFor(() -> recorded("manual-confirmation", "confirmId", confirmId) != null);

        JsonObject confirmation = recorded("manual-confirmation", "confirmId", confirmId);
        assertNotNull("confirmation recorded by the cloud", confirmation);
        // The confirmation names this device by its raw DUID.
        assertEquals(UniqueIdUtils.getDuidRaw(), confirmation.get("deviceId").getAsString());
    }

    @Test
    public void cancellingAPushedRequestSendsNothingAndClosesTheDialog() {
        FragmentActivity dialog = pushedRequest("cancel-" + System.nanoTime());
        click(panel(dialog).getDialog().getWindow().getDecorView(), app.getString(R.string.cancel));

        // The click already idled the looper, so finishing must have happened by now.
        assertTrue("dialog activity finished", dialog.isFinishing());
        // No ConnectService start with the confirm action may appear among the started services.
        assertTrue("nothing sent", Shadows.shadowOf(app).getAllStartedServices().stream()
                .noneMatch(i -> "com.oplus.owork.connect.MANUAL_CONFIRM_CONNECT".equals(i.getAction())));
    }

    @Test
    public void disconnectTellsTheCloudAndStopsTheSession() {
        // The count before the action is the baseline, so disconnects recorded earlier do not
        // satisfy the check.
        int before = AppTestRunner.standIn().recorded("disconnect-device").size();
        Robolectric.buildService(ConnectService.class,
                new Intent(app, ConnectService.class).setAction("com.oplus.owork.connect.DISCONNECT"))
                .create().startCommand(0, 1);
        waitFor(() -> AppTestRunner.standIn().recorded("disconnect-device").size() > before);

        List<JsonObject> sent = AppTestRunner.standIn().recorded("disconnect-device");
        assertTrue("disconnect recorded by the cloud", sent.size() > before);
        // The newest disconnect is the last one in the list.
        assertEquals(UniqueIdUtils.getDuidRaw(), sent.get(sent.size() - 1).get("deviceId").getAsString());
        assertEquals(ConnectState.DISCONNECT, ConnectManager.Companion.getInstance().getConnectState());
    }

    @Test
    public void startingASessionRunsTheServerAndDataSync() {
        List<Integer> statuses = new ArrayList<>();
        startSession(app, statuses);
        // Up to four waitFor rounds, about twenty seconds in all, for status 1 (running) and the
        // broker connection. The loop stops early once both hold.
        for (int i = 0; i < 4 && !(statuses.contains(1) && DataSyncManager.getInstance().isConnected()); i++) {
            waitFor(() -> statuses.contains(1) && DataSyncManager.getInstance().isConnected());
        }

        assertTrue("running status broadcast", statuses.contains(1));
        assertTrue("data sync connected to the broker", DataSyncManager.getInstance().isConnected());
        assertTrue(ConnectManager.Companion.getInstance().isNetworkReady());
    }

    /**
     * Starts a session as the app does once switched on: the gateway bound, the connection started,
     * and HttpServerService started with the intent the app sent. The connect statuses broadcast
     * from then on are added to statuses; returns the running HttpServerService.
     */
    public static HttpServerService startSession(Application app, List<Integer> statuses) {
        // Push support and fixed guid and duid are set before the connection starts.
        HeytapPushManager.setSupportPush(true);
        UniqueIdUtils.INSTANCE.setGuid("guid-21");
        UniqueIdUtils.INSTANCE.setDuid("duid-21");
        bindGateway(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -100 marks a broadcast that carries no status extra.
                statuses.add(intent.getIntExtra("status", -100));
            }
        }, new IntentFilter("com.oplus.services.CONNECT_STATUS_BROADCAST"));

        ConnectManager.Companion.getInstance().startConnect();
        // peek leaves the intent in the queue, so getNextStartedService below takes the same
        // HttpServerService intent.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null
                && HttpServerService.class.getName().equals(Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName()));
        Intent server = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("HttpServerService started", server);
        // Runs the server service with the app's intent and returns the instance to the caller.
        return Robolectric.buildService(HttpServerService.class, server).create().startCommand(0, 1).get();
    }

    @Test
    public void confirmingWhileOfflineSendsNothingAndSaysSo() {
        // A null active network makes the app see itself as offline.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildService(ConnectService.class, new Intent(app, ConnectService.class)
                .setAction("com.oplus.owork.connect.MANUAL_CONFIRM_CONNECT")
                .putExtra("manual_confirm_id", "offline-1")).create().startCommand(0, 1);
        // Drains the looper so the toast and any posted work have run before the checks.
        waitFor(() -> true);

        assertEquals(app.getString(R.string.sync_config_network_error), ShadowToast.getTextOfLatestToast());
        // The cloud recorded nothing for offline-1, and the session stays DISCONNECT.
        assertNull(recorded("manual-confirmation", "confirmId", "offline-1"));
        assertEquals(ConnectState.DISCONNECT, ConnectManager.Companion.getInstance().getConnectState());
    }

    private static DialogFragment panel(FragmentActivity activity) {
        // Found by the tag connect_confirm; null until the activity adds the panel.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("connect_confirm");
    }
}
