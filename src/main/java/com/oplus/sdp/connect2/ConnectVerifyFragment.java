/*
 * Settings screen whose title comes from a string resource and whose preferences are inflated from
 * an XML resource.
 */
package com.oplus.sdp.connect2;

import android.os.Bundle;

import com.oplus.owork.R;
import com.oplus.sdp.base.BasePreferenceFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectVerifyFragment extends BasePreferenceFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.connect_verify_title);
        // Throws NullPointerException naming the call if getString gave null, so getTitle never
        // returns null.
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.connect_verify_title)");
        return string;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // The superclass setup runs before the XML preferences are added.
        super.onCreatePreferences(bundle, str);
        addPreferencesFromResource(R.xml.fragment_connect_verify_setting);
    }
}
