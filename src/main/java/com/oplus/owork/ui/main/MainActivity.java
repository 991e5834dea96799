/*
 * Main screen activity: onCreate puts a MainFragment on screen, requests notification permission
 * and starts the self-update dialog check. Intent extras become fragment arguments both at
 * creation and when later intents arrive. The StateFlags side flag is true from onStart until
 * onStop. Dependency injection is inherited from BaseMainActivity.
 */
package com.oplus.owork.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.update2.SelfUpdateDialog;
import com.oplus.sdp.util.StateFlags;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 欧小工作空间主页面
 */
public final class MainActivity extends BaseMainActivity {

    public static final MainActivityCompanion companion = new MainActivityCompanion(null);

    public static final class MainActivityCompanion    {
        private MainActivityCompanion()   {
        }

        public MainActivityCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private void initMonitoring() {
        SelfUpdateDialog.INSTANCE.showUpdateDialog(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showMainFragment();
        requestNotificationPermission();
        initMonitoring();
    }

    @Override
    public boolean usesAppBar() {
        return false;
    }

    @Override
    public void onNotificationPermissionDenied() {
        super.onNotificationPermissionDenied();
        Fragment fragment = getCurrentFragment();
        // The notification tips are refreshed only when the current fragment is a MainFragment.
        MainFragment mainFragment = fragment instanceof MainFragment ? (MainFragment) fragment : null;
        if (mainFragment != null) {
            mainFragment.refreshNotificationTips();
        }
    }

    private void showMainFragment() {
        // Skips adding a fragment when a MainFragment is already current, for example one restored
        // after recreation, so that it is not shown twice.
        if (!(getCurrentFragment() instanceof MainFragment)) {
            MainFragment mainFragment = new MainFragment();
            // The launch intent's extras become the new fragment's arguments.
            mainFragment.setArguments(getIntent().getExtras());
            showFragment(mainFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The activity is not recreated for a new intent, so this is how later extras reach
            // whichever fragment is current.
            fragment.setArguments(intent.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once at creation.
        UniqueIdUtils.checkAndInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StateFlags.setSideFlag(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StateFlags.setSideFlag(false);
    }
}
