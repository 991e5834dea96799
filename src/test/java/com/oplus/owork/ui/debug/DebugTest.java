/*
 * Tests the debug screen's server-environment picker and its status rows. The first test starts
 * signed in with a stored password and the connect switch on, picks "Test" from the environment
 * dialog, and expects the stored index to change, the password to be cleared and a switch-off to
 * reach the cloud. The second seeds stored environment indexes and file manager versions, then
 * reads the labels on freshly built activities and toggles the idle-disconnect row. Rows are
 * tapped by their label through ChangePasswordTest.tap. The account is signed out after each test.
 */
package com.oplus.owork.ui.debug;

import static com.oplus.owork.AppStartTest.waitFor;
import static com.oplus.owork.ui.confidential.ChangePasswordTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTestRunner;

/** The debug screen. */
@RunWith(AppTestRunner.class)
public class DebugTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() { // the account stand-in keeps its user across tests
        AccountAgent.signOut(app);
    }

    @Test
    public void switchingToTheTestEnvironmentStoresItClearsThePasswordAndSwitchesOff() {
        AccountAgent.signIn(app, "ssoid-15", "token-15", "device-15");
        EncryptedPasswordStore.saveConnectPassword("1357");
        String switchKey = app.getString(R.string.preference_connect_switch);
        // The switch starts on, so its switch-off after the environment change can be seen in both
        // the pref and the cloud config.
        PreferencesUtils.putValue(switchKey, true);
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // With nothing stored for current_env by this test, the label reads "Release".
        assertEquals("Release", text(debug, R.id.text_current_env));

        tap(debug.getWindow().getDecorView(), "Server environment");
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists "Test" at position 2 but the stored index becomes 1, so list position
        // and stored value are not the same number.
        assertEquals("Test", items.getAdapter().getItem(2));
        // Position 2 and id 2 fire the dialog's item listener as a tap on "Test" would.
        items.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("Test", text(debug, R.id.text_current_env));
        assertEquals(1, PreferencesUtils.getInt("current_env", 0));
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
        // The pref turns off only after the cloud has taken the switch-off, so the test polls
        // rather than reading it once.
        waitFor(() -> !PreferencesUtils.getBoolean(switchKey, true)); // after the cloud took the switch-off
        assertFalse(PreferencesUtils.getBoolean(switchKey, true));
        // The cloud's record for this device holds "n" for the switch.
        assertEquals("n", AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw()).get("connectSwitch").getAsString());
    }

    /**
     * Stored indexes 4 and 5 both read as pre-release; the idle-disconnect row flips its switch and
     * pref; the file manager counts as installed from version 13006001 on.
     */
    @Test
    public void labelsDisconnectRowAndFileManagerVersion() {
        // Set before the activity is built, because the label is checked right after setup.
        PreferencesUtils.putValue("current_env", 4);
        // 13006000 is one below the first version that counts, so the row must read "Not
        // installed".
        install(13006000);
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("Pre-release", text(debug, R.id.text_current_env));
        assertEquals("Not installed", text(debug, R.id.text_file_service_state));

        // Each tap flips the stored pref: the first stores false, the second true. The getBoolean
        // defaults are the opposite of the expected values, so a missing key fails the check.
        tap(debug.getWindow().getDecorView(), "Disconnect when idle");
        assertFalse(PreferencesUtils.getBoolean("auto_discon_switch_state", true));
        tap(debug.getWindow().getDecorView(), "Disconnect when idle");
        assertTrue(PreferencesUtils.getBoolean("auto_discon_switch_state", false));

        // Index 5 and version 13006001 exactly, read by a new activity, check the other side of
        // both boundaries.
        PreferencesUtils.putValue("current_env", 5);
        install(13006001);
        Activity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("Pre-release", text(again, R.id.text_current_env));
        assertEquals("Installed", text(again, R.id.text_file_service_state));
    }

    private void install(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.coloros.filemanager";
        // The long version code is what the file manager row compares against 13006001.
        info.setLongVersionCode(versionCode);
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
