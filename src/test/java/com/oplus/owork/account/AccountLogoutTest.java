/*
 * Covers AccountLogoutReceiver. When the statement is agreed, a logout broadcast turns the connect
 * switch off and marks the guide unfinished. Before agreement, or for an unrelated action, both
 * stay as set. @Before builds a signed-in user with all-files access, a connect password, a
 * finished guide and the switch on. @After drops the password and signs out, so the next test
 * starts from nothing.
 */
package com.oplus.owork.account;

import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.SettingsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.AppTestRunner;

/** The account app's logout broadcast reaches the manifest's AccountLogoutReceiver. */
@RunWith(AppTestRunner.class)
public class AccountLogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String switchKey;

    /** A user who went through the guide and switched connecting on. */
    @Before
    public void connectedUser() {
        // Grants all-files access through the app-ops mode for this app's uid and package.
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        AccountAgent.signIn(app, "user-1", "token-1", "device-1");
        EncryptedPasswordStore.saveConnectPassword("Kq7#mZ2p");
        SettingsUtils.setGuideFinished(true);
        switchKey = app.getString(R.string.preference_connect_switch);
        // The key comes from resources, so the test uses the app's own preference name.
        PreferencesUtils.putValue(switchKey, true);
    }

    @After
    public void signOut() {
        EncryptedPasswordStore.resetConnectPassword();
        AccountAgent.signOut(app);
    }

    @Test
    public void logoutSwitchesOffAndResetsTheGuide() {
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        // Signed out before the broadcast, as the account would be at a real logout.
        AccountAgent.signOut(app);

        // Sent through the app so that the manifest receiver gets it. The handling completes in
        // posted work, hence the wait on the guide flag.
        app.sendBroadcast(new Intent(AccountLogoutReceiver.ACCOUNT_LOGOUT_ACTION));
        waitFor(() -> !SettingsUtils.isGuideFinished());

        // The default is true, so only a stored false passes.
        assertFalse(PreferencesUtils.getBoolean(switchKey, true));
        assertFalse(SettingsUtils.isGuideFinished());
    }

    @Test
    public void logoutBeforeTheStatementIsAgreedOrAnotherActionChangesNothing() {
        PrivacyStateChecker.INSTANCE.setAgreePrivate(false);
        app.sendBroadcast(new Intent(AccountLogoutReceiver.ACCOUNT_LOGOUT_COM_OPLUS_ACTION));
        // With nothing to wait for, waitFor only drains the main looper, so any posted work runs
        // before the checks.
        waitFor(() -> true);
        // The default is false, so only the true stored in @Before passes.
        assertTrue(PreferencesUtils.getBoolean(switchKey, false));
        assertTrue(SettingsUtils.isGuideFinished());

        // the receiver listens to its three actions only
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        // onReceive is called directly with an unrelated action; even with agreement given, the
        // receiver must leave both values alone.
        new AccountLogoutReceiver().onReceive(app, new Intent("com.usercenter.action.broadcast.USERCENTER_ACCOUNT_REFRESH_SUCCESS"));
        waitFor(() -> true);
        assertTrue(PreferencesUtils.getBoolean(switchKey, false));
        assertTrue(SettingsUtils.isGuideFinished());
    }
}
