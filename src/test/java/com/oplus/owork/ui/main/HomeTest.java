/*
 * Tests the home screen a user reaches after the guide: the connect switch, the toolbar scan
 * action and the notification tips card. home() sets up everything the screen depends on first:
 * all-files access and notification permission, agreed statement, bound gateway, signed-in
 * account, finished guide and a password sent to the cloud. It then builds MainActivity and waits
 * until the fragment's toolbar carries the scan item. Checks read the switch preference, the app's
 * prefs and the connect config recorded for this device's raw DUID. After each test the
 * DataSyncServer is stopped, the password is reset and the account signed out.
 */
package com.oplus.owork.ui.main;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.gson.JsonObject;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.connect.ConnectSessionTest;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.SettingsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.AppTestRunner;
import testsupport.DataSyncServer;

/** The home screen of a user who went through the guide: connect switch, scan menu, tips card. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // answers the data sync of the session that a switch turned on starts, and keeps its topics
    private final DataSyncServer sync = DataSyncServer.start();

    @After
    public void signOut() {
        sync.stop(); // a switch turned on starts a session
        EncryptedPasswordStore.resetConnectPassword();
        AccountAgent.signOut(app);
    }

    /** Signed in, statement agreed, guide done, password set; all-files access and notifications as given. */
    private MainActivity home(boolean allFiles) {
        // One flag sets both the all-files app op (ALLOWED or ERRORED) and the notification
        // permission, so home(false) gives a user with neither.
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                allFiles ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        if (allFiles) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            Shadows.shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        ConnectSessionTest.bindGateway(app);
        AccountAgent.signIn(app, "user-1", "token-1", "device-1");
        // Recorded as the same id as the signed-in account. GuideFlowTest shows that a different
        // recorded user makes the router drop the stored password.
        SettingsUtils.setLastLoginUserId("user-1");
        SettingsUtils.setGuideFinished(true);
        // the password set in the guide registers the device with the cloud
        ConnectConfigSyncManager.Companion.getInstance().updateConnectPassword("Kq7#mZ2p", null);
        // The password update finishes later, so the test waits until the store holds it before
        // building the screen.
        waitFor(EncryptedPasswordStore::hasConnectPassword);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment and its toolbar menu appear after setup, so the test polls until the scan
        // item exists.
        waitFor(() -> fragment(main) != null && fragment(main).getToolbar() != null
                && fragment(main).getToolbar().getMenu().findItem(R.id.account_scan) != null);
        return main;
    }

    private static MainFragment fragment(MainActivity main) {
        // Returns null until a MainFragment has been added, which lets the polling in home() call
        // it safely.
        return (MainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().orElse(null);
    }

    private SwitchPreferenceCompat connectSwitch(MainActivity main) {
        return fragment(main).findPreference(app.getString(R.string.connect_switch_preference));
    }

    private static void scan(MainActivity main) {
        // taps closer than 500 ms count as one, and the last tap time outlives each test while
        // the fake clock restarts: forget the earlier test's tap
        try {
            // The field is static, so setLong is given null as the target object.
            java.lang.reflect.Field last = com.oplus.sdp.util.ClickDebouncer.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // performIdentifierAction runs the scan item's handler as a tap on it would.
        fragment(main).getToolbar().getMenu().performIdentifierAction(R.id.account_scan, 0);
        waitFor(() -> true);
    }

    @Test
    public void switchingConnectOnTellsTheCloudAndKeepsIt() {
        MainActivity main = home(true);
        SwitchPreferenceCompat connect = connectSwitch(main);
        // With no switch pref stored by this test, the switch starts off.
        assertFalse(connect.isChecked());

        connect.performClick();
        // The switch shows checked only after the cloud round trip, so the test polls.
        waitFor(connect::isChecked);

        assertTrue(connect.isChecked());
        JsonObject config = AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw());
        assertEquals("y", config.get("connectSwitch").getAsString());
        assertTrue(PreferencesUtils.getBoolean(app.getString(R.string.preference_connect_switch), false));
        assertTrue(ConnectConfigSyncManager.Companion.getInstance().isConnectSwitchOn());
    }

    @Test
    public void scanWithTheSwitchOnOpensTheAccountAppsScanner() {
        // Stored before home() builds the screen, so the switch is on when scan is tapped.
        PreferencesUtils.putValue(app.getString(R.string.preference_connect_switch), true);
        MainActivity main = home(true);

        scan(main);

        Intent capture = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.usercenter.action.activity.CAPTURE", capture.getAction());
        // The scanner is the account app's capture activity, addressed by action and package
        // rather than by class.
        assertEquals("com.oplus.account", capture.getPackage());
    }

    @Test
    public void scanWithTheSwitchOffAsksToTurnItOnFirst() {
        MainActivity main = home(true);

        scan(main);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While the prompt shows, nothing has been started.
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());

        // Accepting the prompt turns the switch on and sends "y" to the cloud.
        click(prompt.getWindow().getDecorView(), app.getString(R.string.open));
        waitFor(() -> connectSwitch(main).isChecked());
        assertEquals("y", AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw())
                .get("connectSwitch").getAsString());
    }

    @Test
    public void deniedNotificationsShowTheTipsCardWhichOpensTheSettings() {
        MainActivity main = home(false);
        // Because home(false) denied notifications, the screen requests POST_NOTIFICATIONS when it
        // starts, and the card stays hidden until an answer arrives.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        Preference tips = fragment(main).findPreference(app.getString(R.string.preference_notification_tips));
        assertFalse(tips.isVisible());

        // Robolectric does not answer the request, so the test calls the activity's callback
        // itself with a denial.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // One second of looper time lets the delayed work that shows the card run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tips.isVisible());

        View root = main.getWindow().getDecorView();
        // Lays the window out at 1080 by 2400, so the list binds the card's views and findViewById
        // can reach its buttons.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        root.findViewById(R.id.tips_action_ok).performClick();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        // The OK button opens the notification settings page for this app's package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The ignore button hides the card again.
        root.findViewById(R.id.tips_action_ignore).performClick();
        assertFalse(tips.isVisible());
    }
}
