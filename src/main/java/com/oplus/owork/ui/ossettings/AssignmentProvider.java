/*
 * Content provider that stores no data and answers a single call, "getVisibilityAttr", which tells
 * the caller whether an item should be visible. The CRUD methods only check the uri and return -1
 * or null. When the call arrives in a non-system user, the provider reports the item as hidden and
 * disables its own app package for that user.
 */
package com.oplus.owork.ui.ossettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.UserUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AssignmentProvider extends ContentProvider {

    public static final AssignmentProviderCompanion companion = new AssignmentProviderCompanion(null);

    @Override
    public boolean onCreate() {
        return true;
    }

    public static final class AssignmentProviderCompanion   {
        private AssignmentProviderCompanion()    {
        }

        public AssignmentProviderCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return -1;
    }

    @Override
    public Bundle call(String method, String str, Bundle bundle) {
        boolean z;
        Intrinsics.checkNotNullParameter(method, "method");
        Logger2 logger2 = Logger2.INSTANCE;
        logger2.debug("AssignmentProvider", "call -> method = " + method);
        Bundle bundle2 = new Bundle();
        // Any other method name gets back an empty bundle.
        if (Intrinsics.areEqual(method, "getVisibilityAttr")) {
            Context context = getContext();
            Context context2 = context;
            // A null context is treated like the system user, so the item is reported as visible.
            if (context2 != null && UserUtils.isNotSystemUser(context2)) {
                z = false;
                logger2.debug("AssignmentProvider", "call -> getVisibilityAttr is in second user.");
                // State 2 is COMPONENT_ENABLED_STATE_DISABLED, applied with no flags, which turns
                // off this package for the current user after the call is answered.
                context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(), 2, 0);
            } else {
                z = true;
            }
            logger2.debug("AssignmentProvider", "call -> visible = " + z);
            // The answer is returned under this key: true for the system user and false otherwise.
            bundle2.putBoolean("com.oplus.wirelesssettings.item_visible", z);
        }
        return bundle2;
    }
}
