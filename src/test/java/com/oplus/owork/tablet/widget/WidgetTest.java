package com.oplus.owork.tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import testsupport.AppTestRunner;

/**
 * The launcher asks the home-screen widget to update; the widget's tap target is an activity
 * PendingIntent that opens the brand's web link. (Robolectric's AppWidgetManager keeps no views for
 * an update by ComponentName, so the PendingIntent the update made is looked up and sent.)
 */
@RunWith(AppTestRunner.class)
public class WidgetTest {

    @Test
    public void updateMakesATapTargetOpeningTheBrandLink() throws Exception {
        ShadowBuild.setBrand("Realme");
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.brand-b.example"));
        int lookUp = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        assertNull(PendingIntent.getActivity(app, 0, link, lookUp));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, OWorkWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        PendingIntent tap = PendingIntent.getActivity(app, 0, link, lookUp);
        assertNotNull(tap);
        tap.send();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://drive.brand-b.example", opened.getDataString());
    }
}
