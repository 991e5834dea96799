/*
 * Shows ConnectVerifyFragment without the app bar and registers itself with ActivityStackManager.
 * It closes whenever it resumes while the connect configuration is not ready.
 */
package com.oplus.owork.ui.confidential;

import android.os.Bundle;

import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.sdp.activity.ActivityStackManager;
import com.oplus.sdp.base3.BaseActivity;
import com.oplus.sdp.connect2.ConnectVerifyFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConnectVerifySettingActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public boolean usesAppBar() {
        return false;
    }

    private final void showVerifyFragment() {
        // A ConnectVerifyFragment that is already current is not replaced.
        if (!(getCurrentFragment() instanceof ConnectVerifyFragment)) {
            showFragment(new ConnectVerifyFragment());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        showVerifyFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a configuration that stops being ready while the screen is
        // in the background closes it on return.
        if (!ConnectConfigSyncManager.Companion.getInstance().isConfigReady()) {
            finish();
        }
    }
}
