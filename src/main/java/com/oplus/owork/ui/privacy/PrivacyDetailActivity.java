/*
 * Hosts one privacy page, picked from the intent's preference_key extra, under an empty title.
 */
package com.oplus.owork.ui.privacy;

import android.os.Bundle;

import com.oplus.owork.R;
import com.oplus.sdp.base3.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyDetailActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("");
        String s = this.getIntent().getStringExtra("preference_key");
        // Compares the key with three string resources in turn: personal info, third-party info,
        // then code license. A missing key or any other value falls through to
        // PrivacyPolicyFragment.
        this.showFragment(Intrinsics.areEqual(s, this.getString(R.string.preference_privacy_person_info)) ? new PrivacyPersonInfoFragment() : (Intrinsics.areEqual(s, this.getString(R.string.preference_privacy_3rd_info)) ? new Privacy3rdInfoFragment() : (Intrinsics.areEqual(s, this.getString(R.string.preference_code_license)) ? new CodeLicenseFragment() : new PrivacyPolicyFragment())));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes the marker only to reach the private constructor; the argument is unused.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
