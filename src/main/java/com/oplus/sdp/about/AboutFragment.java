/*
 * Shows the About settings screen from the fragment_about preference XML. Its title puts the app
 * name into the about-app string. On every resume it first restores the reset preference's state
 * and then calls EnvironmentManager.showEnvToast with the getSLogEnable flag.
 */
package com.oplus.sdp.about;

import android.os.Bundle;

import androidx.preference.Preference;

import com.oplus.owork.R;
import com.oplus.owork.compat.PropertyCompat;
import com.oplus.owork.view.preference.PasswordStatusListener;
import com.oplus.sdp.base.BasePreferenceFragment;
import com.oplus.sdp.helper.EnvironmentManager;
import com.oplus.sdp.util.ResourceUtils;

public final class AboutFragment extends BasePreferenceFragment {

    private void resetOworkPreference() {
        Preference preference = findPreference(
                ResourceUtils.getString(R.string.preference_owork_open_reset));
        // The key comes from a string resource. If no preference has that key, or the preference
        // does not implement PasswordStatusListener, nothing is restored.
        if (preference == null || !(preference instanceof PasswordStatusListener)) {
            return;
        }
        ((PasswordStatusListener) preference).restoreState(null);
    }

    @Override
    public String getTitle() {
        String string = getString(R.string.about_app, getString(R.string.app_name));
        return string;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetOworkPreference();
        EnvironmentManager.INSTANCE.showEnvToast(PropertyCompat.getSLogEnable());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        super.onCreatePreferences(bundle, str);
        addPreferencesFromResource(R.xml.fragment_about);
    }
}
