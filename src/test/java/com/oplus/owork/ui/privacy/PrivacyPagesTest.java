/*
 * Covers the privacy list screen, its detail pages and the withdraw-consent action. The list tests
 * tap a row, then openNext takes the started intent and builds PrivacyDetailActivity from it, and
 * shown reads the page text under the container. The withdraw test sets up a signed-in account, a
 * saved password, privacy agreement, a finished guide at step 4 and the connect switch on. It
 * waits for the switch to go off, then checks that the agreement, the guide and the switch were
 * reset locally and that the server-side config reads off. The last test uses install and
 * clickLink to check which app the policy's statement link opens.
 */
package com.oplus.owork.ui.privacy;

import static com.oplus.owork.AppStartTest.collect;
import static com.oplus.owork.AppStartTest.waitFor;
import static com.oplus.owork.ui.confidential.ChangePasswordTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.ui.main.guide.GuideStatusChecker;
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

import java.util.ArrayList;

import testsupport.AppTestRunner;

/** The privacy list, its detail pages and withdrawing consent. */
@RunWith(AppTestRunner.class)
public class PrivacyPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() { // the account stand-in keeps its user across tests
        AccountAgent.signOut(app);
    }

    @Test
    public void listOpensEachDetailPageByItsKey() {
        // The detail page is picked by the key the list puts in its intent, so each row must reach
        // its own page body.
        Activity list = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
        tap(list.getWindow().getDecorView(), "Privacy policy");
        assertTrue(shown(openNext()).contains("[Privacy policy] [Privacy policy, section 1: save a copy."));

        tap(list.getWindow().getDecorView(), "Personal information collected");
        assertTrue(shown(openNext()).contains("[list of personal information collected]"));
    }

    @Test
    public void withdrawingConsentRevokesTheAgreementResetsTheGuideAndSwitchesOff() {
        AccountAgent.signIn(app, "ssoid-14", "token-14", "device-14");
        EncryptedPasswordStore.saveConnectPassword("1357");
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        SettingsUtils.setGuideFinished(true);
        GuideStatusChecker.companion.getInstance().setStep(4);
        String switchKey = app.getString(R.string.preference_connect_switch);
        PreferencesUtils.putValue(switchKey, true);
        Activity list = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();

        tap(list.getWindow().getDecorView(), "Withdraw consent");
        // waitFor polls until the switch reads false; an absent key reads as true and keeps it
        // waiting. The checks that follow assume the rest of the reset has finished by the time
        // the switch is off.
        waitFor(() -> !PreferencesUtils.getBoolean(switchKey, true));

        assertFalse(PrivacyStateChecker.INSTANCE.isStatementAgreed());
        assertFalse(SettingsUtils.isGuideFinished());
        assertEquals(0, GuideStatusChecker.companion.getInstance().getStep());
        assertFalse(PreferencesUtils.getBoolean(switchKey, true));
        // The connect config stored on the server under this device's raw DUID must also read n,
        // so the switch was sent to the server and not only changed locally.
        assertEquals("n", AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw()).get("connectSwitch").getAsString());
    }

    /**
     * A missing key shows the policy, the license key the raw license text; the policy's statement
     * link opens boot registration's page when it is installed, else the user manual's.
     */
    @Test
    public void detailPageFallsBackToThePolicyAndTheStatementLinkPrefersBootRegistration() {
        // Started with no preference_key extra, the detail page falls back to the privacy policy
        // body.
        Activity none = Robolectric.buildActivity(PrivacyDetailActivity.class).setup().get();
        assertTrue(shown(none).startsWith("[Privacy policy] [Privacy policy, section 1"));
        Intent license = new Intent(app, PrivacyDetailActivity.class).putExtra("preference_key", "Open source licenses");
        Activity licenses = Robolectric.buildActivity(PrivacyDetailActivity.class, license).setup().get();
        // The license text is not there yet when setup returns, so the test polls for it before
        // asserting.
        waitFor(() -> shown(licenses).contains("Open source software in this app"));
        assertTrue(shown(licenses).contains("Open source software in this app"));

        // With only the user-manual package installed, the section 72 link falls back to the
        // manual's OP_LEGAL action with notice type 3.
        install("com.oplus.opusermanual");
        clickLink(none, "section 72");
        Intent manual = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("android.oem.intent.action.OP_LEGAL", manual.getAction());
        assertEquals("com.oplus.opusermanual", manual.getPackage());
        assertEquals(3, manual.getIntExtra("op_legal_notices_type", 0));

        // Once boot registration is installed as well, its statement page wins, even though the
        // manual is still installed.
        install("com.coloros.bootreg");
        clickLink(none, "section 72");
        Intent statement = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.oplus.bootreg.activity.statementpage", statement.getAction());
        assertEquals("com.coloros.bootreg", statement.getPackage());
        assertEquals(2, statement.getIntExtra("statement_intent_flag", 0));
    }

    /**
     * Takes the next started activity, checks that it targets PrivacyDetailActivity, and builds
     * that activity from the same intent so its extras choose the page.
     */
    private Activity openNext() {
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyDetailActivity.class, next).setup().get();
    }

    /**
     * Reads only the text under R.id.container and leaves out views outside it, so the expected
     * strings match the start of the page body.
     */
    private static String shown(Activity activity) {
        StringBuilder shown = new StringBuilder();
        collect(activity.findViewById(R.id.container), shown);
        return shown.toString();
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so the package counts as
     * installed for the rest of the test.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the first link of the page's text block that contains the given words. */
    private static void clickLink(Activity activity, String words) {
        ArrayList<View> found = new ArrayList<>();
        // found.get(0) throws if no view under the container has these words, and the [0] index
        // throws if that view's text has no ClickableSpan; the cast also assumes the text is
        // Spanned.
        activity.findViewById(R.id.container).findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        Spanned text = (Spanned) ((TextView) found.get(0)).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(found.get(0));
    }
}
