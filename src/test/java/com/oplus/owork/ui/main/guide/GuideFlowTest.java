/*
 * Checks the onboarding guide's routing, its statement-decline path and its sign-in page. Three
 * tests build GuideActivity from state prepared beforehand (statement agreement, account, stored
 * password) and watch which fragment shows or which activity it starts. routerRules calls
 * GuideRouter.calculateNextState directly with two step numbers. Its asserted results line up with
 * 0 for the statement, 1 for sign-in and 2 for password setting. After each test the password, the
 * account and the GuideStatusChecker instance are reset, since each of them outlives a single test
 * here.
 */
package com.oplus.owork.ui.main.guide;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.ui.main.MainActivity;
import com.oplus.sdp.util.EncryptedPasswordStore;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.SettingsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestRunner;

/** The onboarding guide: its routing, the statement's decline path and sign-in. */
@RunWith(AppTestRunner.class)
public class GuideFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        EncryptedPasswordStore.resetConnectPassword();
        AccountAgent.signOut(app);
        // Resets the shared guide checker, so the next test's guide starts from nothing.
        GuideStatusChecker.companion.getInstance().reset();
    }

    private static boolean shows(FragmentActivity activity, Class<? extends Fragment> page) {
        // isInstance also matches subclasses of the page class.
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance);
    }

    @Test
    public void finishedSetupLeavesTheGuideForMain() {
        // With statement, account and password all in place beforehand, the guide has no page left
        // to show and goes straight to main.
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        AccountAgent.signIn(app, "user-1", "token-1", "device-1");
        EncryptedPasswordStore.saveConnectPassword("Pa55word");

        FragmentActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> Shadows.shadowOf(guide).peekNextStartedActivity() != null);

        Intent main = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with the auto_open_connect_switch extra and "entrance_default" as its
        // entrance flag.
        assertTrue(main.hasExtra("auto_open_connect_switch"));
        assertEquals("entrance_default", main.getStringExtra("entrance_flag"));
        // Leaving the guide also records it as finished and records the signed-in user.
        assertTrue(SettingsUtils.isGuideFinished());
        assertEquals("user-1", SettingsUtils.getLastLoginUserId());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void decliningTheStatementClosesTheGuide() {
        // Nothing has been agreed, so the statement dialog is the first thing shown.
        FragmentActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog statement = ShadowDialog.getLatestDialog();

        // Declining finishes the guide without recording agreement or a finished guide.
        click(statement.getWindow().getDecorView(), app.getString(R.string.disagree));
        waitFor(guide::isFinishing);
        assertTrue(guide.isFinishing());
        assertFalse(PrivacyStateChecker.INSTANCE.isStatementAgreed());
        assertFalse(SettingsUtils.isGuideFinished());
    }

    @Test
    public void signingInMovesOnToThePasswordPage() {
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        waitFor(() -> shows(guide, LoginGuideFragment.class));
        assertTrue(shows(guide, LoginGuideFragment.class));

        // the account stand-in answers "not signed in": the page stays
        guide.findViewById(R.id.btn_login).performClick();
        waitFor(() -> true);
        assertTrue(shows(guide, LoginGuideFragment.class));

        // the user signs in in the account app and comes back
        controller.pause().stop();
        AccountAgent.signIn(app, "user-2", "token-2", "device-2");
        controller.restart().start().resume();
        waitFor(() -> shows(guide, SetPwdGuideFragment.class));
        assertTrue(shows(guide, SetPwdGuideFragment.class));
        // The new user is recorded when the page moves on.
        assertEquals("user-2", SettingsUtils.getLastLoginUserId());
    }

    @Test
    public void routerRules() {
        // an unagreed statement always comes first
        assertEquals(0, GuideRouter.INSTANCE.calculateNextState(1, 2));

        // another account signed in than the one last recorded: at the first page the statement
        // must be agreed again; further on, the old user's password is dropped
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        // Sets up an account change: "old-user" recorded with a saved password while "new-user" is
        // the one signed in.
        SettingsUtils.setLastLoginUserId("old-user");
        EncryptedPasswordStore.saveConnectPassword("Pa55word");
        AccountAgent.signIn(app, "new-user", "token-3", "device-3");
        // From step 0 the change clears the statement agreement, so the result is 0 again.
        assertEquals(0, GuideRouter.INSTANCE.calculateNextState(0, 0));
        assertFalse(PrivacyStateChecker.INSTANCE.isStatementAgreed());
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        // Once the statement is agreed again, step 1 leads to 2. The old user's password is
        // dropped and "new-user" becomes the recorded user.
        assertEquals(2, GuideRouter.INSTANCE.calculateNextState(0, 1));
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
        assertEquals("new-user", SettingsUtils.getLastLoginUserId());
        assertTrue(SettingsUtils.isLoggedIn());

        // signed out after a recorded user, while the login flag still says signed in
        AccountAgent.signOut(app);
        // After sign-out, step 0 clears the agreement again. Once it is re-agreed, step 1 stays at
        // 1 and the login flag is cleared.
        assertEquals(0, GuideRouter.INSTANCE.calculateNextState(0, 0));
        assertFalse(PrivacyStateChecker.INSTANCE.isStatementAgreed());
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        assertEquals(1, GuideRouter.INSTANCE.calculateNextState(0, 1));
        assertFalse(SettingsUtils.isLoggedIn());
    }
}
