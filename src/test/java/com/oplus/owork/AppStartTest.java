/*
 * Drives the app's launch under Robolectric. It checks the application class and the early-init
 * provider, opens GuideActivity, waits for the privacy-statement dialog and prints its texts. It
 * then clicks Agree and expects the agreement to be recorded and LoginGuideFragment to be shown.
 * The static helpers waitFor, collect and click pump the main looper and walk view trees, and
 * other tests import them.
 */
package com.oplus.owork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oplus.owork.ui.main.guide.GuideActivity;
import com.oplus.owork.ui.main.guide.LoginGuideFragment;
import com.oplus.sdp.util.PrivacyStateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import testsupport.AppTestRunner;

/**
 * The app's start as the launcher opens it: OWorkApplication, then GuideActivity with the
 * privacy statement. The README's start command runs this test and prints what the screen shows.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void guideShowsTheStatementAndAgreeingLeadsToSignIn() {
        // Fails at once if the runner started any Application other than OWorkApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OWorkApplication);
        // Robolectric makes a manifest provider on first use: the early-init provider loads
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.oplus.owork.tingle"));
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // can show the dialog.
        FragmentActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The dialog appears only after posted work runs, so the looper is pumped until
        // Robolectric has recorded one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog statement = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        collect(statement.getWindow().getDecorView(), shown);
        System.out.println("Start screen shows: " + shown);
        assertTrue(statement.isShowing());

        // The fragment switch that follows the click is posted, hence the wait before the checks.
        click(statement.getWindow().getDecorView(), "Agree");
        waitFor(() -> guide.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoginGuideFragment));
        assertTrue(PrivacyStateChecker.INSTANCE.isStatementAgreed());
        assertTrue(guide.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoginGuideFragment));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds of 50 ms, about five seconds. If the condition never holds, the loop
        // just ends and the caller's own assertions fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle drains work posted during the final round. For a condition that is already
        // true, as in waitFor(() -> true), this is the only pumping done.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Appends the text of every visible TextView under the view. */
    public static void collect(View view, StringBuilder out) {
        // INVISIBLE or GONE views are skipped with their whole subtree, so none of their texts
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each text is bracketed, e.g. "[Agree] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible view whose text is the given one. */
    public static void click(View root, String text) {
        View view = find(root, text);
        // The message names the text in the failure, e.g. "a visible [Agree]", before performClick
        // could fail on null.
        assertEquals("a visible [" + text + "]", true, view != null);
        view.performClick();
        // Runs whatever the click posted before the caller checks its effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the text as a CharSequence, so styled text matches too. The
        // search is depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
