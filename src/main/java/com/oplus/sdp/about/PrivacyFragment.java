/*
 * Privacy settings screen inflated from the fragment_privacy preference XML after the base class
 * setup. Its title is the privacy string, read through the application context held by
 * OWorkApplication.helper.
 */
package com.oplus.sdp.about;

import android.os.Bundle;

import com.oplus.owork.OWorkApplication;
import com.oplus.owork.R;
import com.oplus.sdp.base.BasePreferenceFragment;

public final class PrivacyFragment extends BasePreferenceFragment {

    @Override
    public String getTitle() {
        String string = OWorkApplication.helper.getSAppContext().getString(R.string.privacy);
        return string;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        super.onCreatePreferences(bundle, str);
        addPreferencesFromResource(R.xml.fragment_privacy);
    }
}
