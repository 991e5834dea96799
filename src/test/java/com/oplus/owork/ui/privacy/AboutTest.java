/*
 * Drives the About screen through three flows: the app name and version line with its
 * filing-information link, the hidden tap counter on the app icon, and the switch that turns the
 * feature off and on. Each test builds a fresh AboutActivity and reads what it starts from the
 * shadow application's queue of started activities, where each getNextStartedActivity call takes
 * one intent off the queue. The switch test also listens for local broadcasts and, after each
 * step, checks the stored preference and whether the share entrance component is enabled.
 */
package com.oplus.owork.ui.privacy;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.collect;
import static com.oplus.owork.ui.confidential.ChangePasswordTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oplus.owork.R;
import com.oplus.owork.ui.debug.DebugActivity;
import com.oplus.owork.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTestRunner;

/** Jobs 12 and 13: the About screen and switching the feature off from it. */
@RunWith(AppTestRunner.class)
public class AboutTest {
    /**
     * The application Robolectric creates for the test; its shadow records activity starts, and
     * its package manager holds component enabled states.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheAppAndOpensTheFilingSite() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        // collect appends the text of every view under the decor view in the bracketed form the
        // expected string uses, so a single contains check covers the name and the version
        // together.
        collect(about.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("[Work Connect] [Version 14.2.3]"));

        click(about.getWindow().getDecorView(), "Filing information");
        // The filing link must start an ACTION_VIEW intent; if the click started nothing, the next
        // line fails on a null intent.
        Intent site = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://beian.miit.gov.cn", site.getDataString());
    }

    /** The app icon opens the debug screen on the fifth tap within two seconds, not before. */
    @Test
    public void fiveQuickTapsOnTheIconOpenTheDebugScreen() throws InterruptedException {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View icon = about.findViewById(R.id.about_app_icon);
        for (int i = 0; i < 8; i++) { // wall-clock time: four taps, a pause over 2 s, four more
            // Taps one to four come within two seconds but are only four. The 2.1 s sleep starts a
            // new window, so taps five to eight are again only four in a row. The single tap after
            // the loop is then the fifth quick tap.
            if (i == 4) {
                Thread.sleep(2100);
            }
            icon.performClick();
        }
        // After eight taps nothing may have started: neither the first burst nor the taps after
        // the pause may reach five.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        icon.performClick();
        // The ninth tap is the fifth since the pause, so the debug screen must be the next started
        // activity.
        Intent debug = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
    }

    @Test
    public void switchingTheFeatureOffAsksThenHidesTheShareEntranceAndTellsTheApp() {
        // Records the is_owork_on extra of every change broadcast, in order; with the default
        // true, a broadcast missing the extra would read as on.
        List<Boolean> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getBooleanExtra("is_owork_on", true));
            }
        }, new IntentFilter("com.oplus.owork.CONNECT_OWORK_CHANGE"));
        // The receiver is registered before the activity is built, so a broadcast sent during
        // setup would also land in the list.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The share entrance is named by string; it is the component the switch disables and
        // enables through the package manager.
        ComponentName entrance = new ComponentName(app, "com.oplus.owork.ui.send.SendEntranceActivity");

        tap(about.getWindow().getDecorView(), "Work Connect on this phone");
        // getLatestDialog returns the confirmation the row tap just showed; Cancel on it must
        // leave everything as it was.
        Dialog ask = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        collect(ask.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Turn off Work Connect?"));
        click(ask.getWindow().getDecorView(), "Cancel");
        // With true as the default, this passes if the key is true or absent and fails only if
        // Cancel wrote false; the empty list shows no broadcast was sent.
        assertTrue(PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", true));
        assertTrue(told.isEmpty());

        // Tapping again shows a new dialog, so confirming is tested on a different dialog from the
        // one that was cancelled.
        tap(about.getWindow().getDecorView(), "Work Connect on this phone");
        Dialog again = ShadowDialog.getLatestDialog();
        click(again.getWindow().getDecorView(), "Turn off");
        assertFalse(again.isShowing());
        // With the default still true, only a stored false passes, which proves Turn off wrote the
        // switch.
        assertFalse(PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", true));
        // Turning off must also disable the share entrance component and send exactly one
        // broadcast, carrying false.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(entrance));
        assertEquals(List.of(false), told);

        // on again: no question asked
        tap(about.getWindow().getDecorView(), "Work Connect on this phone");
        // The default is now false, so only a stored true passes; turning back on asks nothing,
        // enables the entrance again and broadcasts true, giving the list false then true.
        assertTrue(PreferencesUtils.getBoolean("ABOUT_OWORK_OPEN", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(entrance));
        assertEquals(List.of(false, true), told);
    }
}
