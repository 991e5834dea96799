package com.oplus.owork.util;

import static com.oplus.owork.AppStartTest.waitFor;
import static com.oplus.owork.ui.confidential.ChangePasswordTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.ui.main.MainActivity;
import com.oplus.sdp.util.IdentifierUtils;
import com.oplus.sdp.util.PrivacyStateChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTestRunner;

/** Job 11: feedback from the home screen. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {
    private ActivityController<MainActivity> home;

    @After
    public void signOut() { // the account stand-in keeps its user across tests
        // the home screen's device check runs on the IO pool; ended with the screen, it cannot clear
        // the next test's connect switch and password
        home.destroy();
        AccountAgent.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedbackEntryOpensTheFeedbackPageWithTheAdvertisingId() {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.signIn(app, "ssoid-11", "token-11", "device-11");
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = home.get();

        tap(main.getWindow().getDecorView(), "Feedback");
        Intent[] page = new Intent[1];
        waitFor(() -> {
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                page[0] = next;
            }
            return page[0] != null;
        });

        Uri uri = page[0].getData();
        assertTrue(uri.toString(), uri.getPath().endsWith("/feedback"));
        assertEquals(IdentifierUtils.getOaid(app), uri.getQueryParameter("id"));
    }
}
