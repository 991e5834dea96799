/*
 * Checks the process start. The application registers itself as the app context and enables the
 * share-entrance activity component. A later onCreate, run after ABOUT_OWORK_OPEN is stored as
 * false, disables that component.
 */
package com.oplus.owork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestRunner;

/** The process start: OWorkApplication.onCreate sets up the app and its share entrance. */
@RunWith(AppTestRunner.class)
public class OWorkApplicationTest {

    @Test
    public void startEnablesTheShareEntranceUnlessTheFeatureWasSwitchedOff() {
        OWorkApplication app = (OWorkApplication) RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName entrance = new ComponentName(app, "com.oplus.owork.ui.send.SendEntranceActivity");
        assertSame(app, OWorkApplication.AppHelper.getAppContext());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(entrance));

        // the About page's reset stores ABOUT_OWORK_OPEN=false; the next start hides the entrance
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ABOUT_OWORK_OPEN", false).commit();
        // Runs onCreate again in the same process. The commit above writes synchronously, so this
        // run already reads false.
        app.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(entrance));
    }
}
