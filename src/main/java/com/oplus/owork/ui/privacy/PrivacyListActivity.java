/*
 * Shows the privacy list by placing a PrivacyFragment in a BaseActivity laid out without an app
 * bar.
 */
package com.oplus.owork.ui.privacy;

import android.os.Bundle;

import com.oplus.sdp.about.PrivacyFragment;
import com.oplus.sdp.base3.BaseActivity;

public final class PrivacyListActivity extends BaseActivity {
    @Override
    public boolean usesAppBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showFragment(new PrivacyFragment());
    }
}
