package com.oplus.owork.util;

import static com.oplus.owork.AppStartTest.waitFor;
import static com.oplus.owork.ui.confidential.ChangePasswordTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

import testsupport.AppTestRunner;

/** Feedback from the home screen. */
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
    public void feedbackEntryOpensTheFeedbackPageWithTheAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.signIn(app, "ssoid-11", "token-11", "device-11");
        PrivacyStateChecker.INSTANCE.setAgreePrivate(true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = home.get();

        serveFeedbackUrls(1, "https://one.feedback.test/fb", "https://one.cloud.test");
        assertEquals("https://one.feedback.test/fb/feedback", openFeedback(app, main));
        serveFeedbackUrls(2, "https://two.feedback.test", "https://two.cloud.test");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3)); // past the cloud config's 2-minute update throttle
        assertEquals("https://two.feedback.test/feedback", openFeedback(app, main));
    }

    /** Serves the feedback SDK's cloud config "swithUrl" (product 49448): a database of one row, the URLs. */
    private static void serveFeedbackUrls(int version, String feedbackUrl, String cloudUrl) throws Exception {
        File db = File.createTempFile("swithUrl", ".db");
        db.delete();
        try (SQLiteDatabase config = SQLiteDatabase.openOrCreateDatabase(db, null)) {
            config.execSQL("CREATE TABLE ConfigEntity (_id INTEGER PRIMARY KEY, data1 TEXT, data2 TEXT)");
            config.execSQL("INSERT INTO ConfigEntity (data1, data2) VALUES (?, ?)", new Object[]{feedbackUrl, cloudUrl});
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(Files.readAllBytes(db.toPath()));
        }
        db.delete();
        AppTestRunner.standIn().putConfig("49448", "swithUrl", 1, version, zipped.toByteArray());
    }

    /** Taps Feedback; checks the page opened carries the OAID and returns its scheme, host and path. */
    private static String openFeedback(Application app, Activity main) {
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
        assertEquals(IdentifierUtils.getOaid(app), uri.getQueryParameter("id"));
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }
}
