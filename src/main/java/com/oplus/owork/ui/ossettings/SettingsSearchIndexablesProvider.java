/*
 * Feeds the system settings search. queryRawData returns one entry describing this app's settings
 * item, and queryXmlResources returns no XML resources. queryNonIndexableKeys marks the app's
 * setting key as enabled or disabled depending on the user. joinResourceStrings and
 * formatSwitchKey build the semicolon-separated strings those rows carry. In a non-system user the
 * provider also disables its own package, as AssignmentProvider does.
 */
package com.oplus.owork.ui.ossettings;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.oplus.owork.R;
import com.oplus.owork.ui.main.guide.GuideActivity;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.UserUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsSearchIndexablesProvider extends SearchIndexablesProvider {

    public static final SettingsSearchProviderCompanion companion = new SettingsSearchProviderCompanion(null);

    public static final class SettingsSearchProviderCompanion {
        private SettingsSearchProviderCompanion() {
        }

        public SettingsSearchProviderCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public boolean onCreate() {
        Logger2.INSTANCE.debug("SettingsSearchIndexablesProvider", "onCreate");
        return true;
    }

    @Override
    public Cursor queryRawData(String[] strArr) {
        Logger2.INSTANCE.debug("SettingsSearchIndexablesProvider", "queryRawData");
        // Without a context, the cursor comes back with its columns but no rows.
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        Context context = getContext();
        if (context == null) {
            return matrixCursor;
        }
        // Sized to the contract's column count; slots not written below (3, 4 and any after 12)
        // stay null.
        Object[] objArr2 = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        objArr2[0] = 0;
        objArr2[1] = context.getString(R.string.app_name);
        objArr2[2] = context.getString(R.string.app_desc);
        objArr2[5] = context.getString(R.string.settings_search_keywords);
        // Gives the parent page name and the app name joined by ";", and slot 7 reuses the same
        // string.
        objArr2[6] = joinResourceStrings(new int[]{R.string.settings_parent_page, R.string.app_name});
        objArr2[7] = objArr2[6];
        objArr2[8] = Integer.valueOf(R.drawable.ic_launcher_setting);
        // The action, target package and GuideActivity class together set what opens when the
        // search result is picked.
        objArr2[9] = "oplus.intent.action.owork.OPEN_OWORK";
        objArr2[10] = context.getPackageName();
        objArr2[11] = GuideActivity.class.getName();
        // The same key that queryNonIndexableKeys reports, which ties the two results to one
        // setting.
        objArr2[12] = context.getString(R.string.setting_key_owork);
        matrixCursor.addRow(objArr2);
        return matrixCursor;
    }

    @Override
    public Cursor queryXmlResources(String[] strArr) {
        Logger2.INSTANCE.debug("SettingsSearchIndexablesProvider", "queryXmlResources");
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] strArr) {
        Logger2.INSTANCE.debug("SettingsSearchIndexablesProvider", "queryNonIndexableKeys");
        MatrixCursor matrixCursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        Context context = getContext();
        if (context != null) {
            boolean isSecondSpaceUser = UserUtils.isNotSystemUser(context);
            Object[] objArr = new Object[1];
            String string = context.getString(R.string.setting_key_owork);
            Intrinsics.checkNotNullExpressionValue(string, "it.getString(R.string.setting_key_owork)");
            // The key is marked "disable" for non-system users and "enable" for the system user.
            objArr[0] = formatSwitchKey(string, !isSecondSpaceUser);
            matrixCursor.addRow(objArr);
            if (isSecondSpaceUser) {
                Logger2.INSTANCE.debug("SettingsSearchIndexablesProvider", "queryNonIndexableKeys -> isInSecondUser disable app.");
                // Disables the package (state 2, COMPONENT_ENABLED_STATE_DISABLED, no flags) after
                // the row has been added, so the cursor is still returned.
                context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(), 2, 0);
            }
        }
        return matrixCursor;
    }

    /**
     * Joins the resolved strings with ";" and no trailing separator. For example, ids resolving to
     * "A" and "B" give "A;B", and a single id gives just its string. An empty array or a missing
     * context gives an empty string.
     */
    public final String joinResourceStrings(int[] resId) {
        Intrinsics.checkNotNullParameter(resId, "resId");
        StringBuilder sb = new StringBuilder();
        Context context = getContext();
        if (context == null) {
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
            return sb2;
        }
        int length = resId.length;
        for (int i = 0; i < length; i++) {
            sb.append(context.getString(resId[i]));
            if (i != resId.length - 1) {
                sb.append(";");
            }
        }
        String sb3 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb3, "sb.toString()");
        return sb3;
    }

    /**
     * Appends the state after a semicolon; for example, key "k" with enable false gives
     * "k;disable".
     */
    public final String formatSwitchKey(String key, boolean enable) {
        Intrinsics.checkNotNullParameter(key, "key");
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(";");
        sb.append(enable ? "enable" : "disable");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
        return sb2;
    }
}
