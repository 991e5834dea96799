/*
 * Calls the app's visibility, assignment and search providers through ContentResolver by
 * authority, and checks what each returns for the system user and for a secondary user. For the
 * system user, the entry is visible and can be jumped to, and the search raw row describes the
 * entry. The non-indexable key reads "owork_entry;enable", and the app stays in its default
 * enabled state. Once the shadow UserManager reports a non-system user, the flags turn off, the
 * key reads "owork_entry;disable", and the app's enabled setting reads disabled.
 */
package com.oplus.owork.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.SearchIndexablesContract;

import com.oplus.owork.R;
import com.oplus.owork.ui.main.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.AppTestRunner;

/** The system settings apps ask the app's providers, on their manifest authorities. */
@RunWith(AppTestRunner.class)
public class SettingsProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void settingsSeeTheEntryAndItsSearchRow() {
        // The call uses method "getVisibilityAttr" with no argument or extras and returns a Bundle
        // of flags.
        Bundle visibility = resolver.call(Uri.parse("content://com.oplus.owork.visibility"),
                "getVisibilityAttr", null, null);
        assertEquals(1, visibility.getInt("com.oplus.settings.item_visible"));
        assertEquals(1, visibility.getInt("com.oplus.settings.item_jump"));
        Bundle assignment = resolver.call(Uri.parse("content://com.oplus.owork.assignment"),
                "getVisibilityAttr", null, null);
        // The assignment provider answers with a boolean under its own key, not an int.
        assertTrue(assignment.getBoolean("com.oplus.wirelesssettings.item_visible"));

        // try-with-resources closes the cursor when the checks finish.
        try (Cursor raw = resolver.query(Uri.parse("content://com.oplus.owork.search/"
                + SearchIndexablesContract.INDEXABLES_RAW_PATH), null, null, null, null)) {
            assertTrue(raw.moveToFirst());
            assertEquals("Work Connect", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE));
            // The screen title gives the settings path, with levels separated by ';'.
            assertEquals("Connected devices;Work Connect",
                    raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE));
            assertEquals(R.drawable.ic_launcher_setting, raw.getInt(SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID));
            assertEquals("oplus.intent.action.owork.OPEN_OWORK",
                    raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION));
            assertEquals(GuideActivity.class.getName(),
                    raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS));
            assertEquals("owork_entry", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_KEY));
        }
        try (Cursor keys = resolver.query(Uri.parse("content://com.oplus.owork.search/"
                + SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), null, null, null, null)) {
            assertTrue(keys.moveToFirst());
            // The single column joins the entry key and its state with ';'.
            assertEquals("owork_entry;enable", keys.getString(0));
        }
        // Read after the provider calls, this shows that nothing disabled the app for the system
        // user.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
    }

    @Test
    public void aSecondUserHidesTheEntryAndDisablesTheApp() {
        // From here on the shadow UserManager reports a user that is not the system user.
        Shadows.shadowOf((UserManager) app.getSystemService(UserManager.class)).setIsSystemUser(false);

        Bundle visibility = resolver.call(Uri.parse("content://com.oplus.owork.visibility"),
                "getVisibilityAttr", null, null);
        assertEquals(0, visibility.getInt("com.oplus.settings.item_visible"));
        Bundle assignment = resolver.call(Uri.parse("content://com.oplus.owork.assignment"),
                "getVisibilityAttr", null, null);
        assertFalse(assignment.getBoolean("com.oplus.wirelesssettings.item_visible"));
        try (Cursor keys = resolver.query(Uri.parse("content://com.oplus.owork.search/"
                + SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), null, null, null, null)) {
            assertTrue(keys.moveToFirst());
            assertEquals("owork_entry;disable", keys.getString(0));
        }
        // The same provider calls leave the app disabled for this user.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
        // any other method is answered with nothing
        assertTrue(resolver.call(Uri.parse("content://com.oplus.owork.visibility"), "other", null, null).isEmpty());
    }
}
