/*
 * Base screen that hosts one tagged fragment in a container, picks one of two layouts depending on
 * whether an app bar is wanted, and keeps screen orientation in step with the device type and fold
 * state. onCreate registers with the shared UI config monitor before inflating the layout, then
 * adds the activity to the activity stack, styles the status bar and applies taskbar insets, which
 * onDestroy clears again. When the app bar is used, the toolbar is wired to back navigation and
 * two chained posts pad the app bar by the status bar height and then the fragment container by
 * status bar plus toolbar height. It also asks for the notification permission on request and
 * reports a refusal through an overridable hook.
 */
package com.oplus.sdp.base3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.owork.R;
import com.oplus.owork.compat.FeatureCompat;
import com.oplus.owork.util.uiconfig.UIConfigMonitor;
import com.oplus.sdp.activity.ActivityStackManager;
import com.oplus.sdp.binding.ActivityFragmentContainerBinding;
import com.oplus.sdp.binding.FragmentContainerNoAppbarBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.uiconfig.ConfigItem;
import com.oplus.sdp.uiconfig.DeviceModeConfig;
import com.oplus.sdp.uiconfig.DeviceStateConfig;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PermissionUtils;
import com.oplus.sdp.util.StatusBarUtil;

import java.util.Collection;

import kotlin.collections.ArraysKt;

public abstract class BaseActivity extends AppCompatActivity implements
    UIConfigMonitor.ConfigListener {

    private static final String TAG = "BaseActivity";
    /**
     * Tag under which showFragment adds the hosted fragment and getCurrentFragment finds it again;
     * replace drops whatever fragment was in the container before.
     */
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    /**
     * Request code that onRequestPermissionsResult matches to recognize the answer to
     * requestNotificationPermission.
     */
    private static final int NOTICE_REQ_CODE = 1000;
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreate only when usesAppBar returns true; getBinding throws if it is read before
     * that or in an activity without the app bar.
     */
    public ActivityFragmentContainerBinding binding;
    /**
     * Set in onCreate only when usesAppBar returns false; getBindingNoAppbar throws otherwise.
     */
    public FragmentContainerNoAppbarBinding bindingNoAppbar;

    /**
     * Skips the transaction when the fragment is already the tagged one, so repeated calls with
     * the same instance do not replace it with itself; otherwise the commit is queued and runs
     * asynchronously.
     */
    protected void showFragment(Fragment fragment) {
        if (Intrinsics.areEqual(getCurrentFragment(), fragment)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, FRAGMENT_TAG);
        transaction.commit();
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * Asks for POST_NOTIFICATIONS only when it is not yet granted; the answer arrives in
     * onRequestPermissionsResult under NOTICE_REQ_CODE.
     */
    public final void requestNotificationPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(
            this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        Logger2.INSTANCE.debug(TAG, "requestNotificationPermission hasPermission:" + hasPermission);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(
                this, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTICE_REQ_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so the orientation is requested first and
        // configuration updates reach onConfigsChanged from this point on.
        registerConfigMonitor();
        ViewGroup rootView;
        // Decides which binding gets filled; subclasses returning false have no toolbar and must
        // not call getBinding.
        if (usesAppBar()) {
            setBinding(ActivityFragmentContainerBinding.inflate(getLayoutInflater()));
            rootView = getBinding().getRoot();
        } else {
            setBindingNoAppbar(FragmentContainerNoAppbarBinding.inflate(getLayoutInflater()));
            rootView = getBindingNoAppbar().getRoot();
        }
        setContentView(rootView);
        ActivityStackManager.getInstance().addActivity(this);
        StatusBarUtil.setStatusBarStyle(this);
        View decorView = getWindow().getDecorView();
        StatusBarUtil.applyTaskbarInsets(this, decorView);
        // usesAppBar is asked a second time here and must give the same answer, because
        // setupToolbar and setupAppBarPadding read binding, which only the first branch sets.
        if (usesAppBar()) {
            setupToolbar();
            setupAppBarPadding();
        }
        // Runs for both layouts and can be overridden; the default only resets the navigation bar
        // color.
        applyWindowInsets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View decorView = getWindow().getDecorView();
        // Undoes the taskbar insets applied to the same decor view in onCreate.
        StatusBarUtil.clearTaskbarInsets(decorView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of each array is read, matching the single permission sent by
        // requestNotificationPermission. An empty permissions array fails this check and nothing
        // happens; if only grantResults is empty, the null result below counts as a denial.
        if (requestCode == NOTICE_REQ_CODE
            && Intrinsics.areEqual("android.permission.POST_NOTIFICATIONS", ArraysKt.getOrNull(permissions, 0))) {
            Integer grantResult = ArraysKt.getOrNull(grantResults, 0);
            // 0 is PackageManager.PERMISSION_GRANTED, so any other value or a missing result calls
            // onNotificationPermissionDenied.
            if (grantResult == null || grantResult.intValue() != 0) {
                onNotificationPermissionDenied();
            }
        }
    }

    /**
     * Tablets follow the orientation of the activity beneath them, fold devices are locked to
     * portrait only while folded and otherwise follow the user's rotation setting, and all other
     * devices are locked to portrait. Called on registration and again from onConfigsChanged, so
     * unfolding lifts the portrait lock.
     */
    private final void applyOrientation(Activity activity) {
        int orientation;
        if (FeatureCompat.getSIsTablet()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else if (FeatureCompat.getSIsFoldDevice()) {
            UIConfigMonitor monitor = UIConfigMonitor.Companion.getInstanceHolder();
            boolean isFolded = monitor.isFolded();
            if (isFolded) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            }
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        activity.setRequestedOrientation(orientation);
    }

    protected void applyWindowInsets() {
        StatusBarUtil.setNavigationBarColor2Default(this, 0, 2, null);
    }

    /**
     * Attaches this activity to the shared monitor and subscribes to its updates, then applies the
     * orientation once for the current device state.
     */
    protected void registerConfigMonitor() {
        UIConfigMonitor monitor = UIConfigMonitor.Companion.getInstanceHolder();
        monitor.attachActivity(this);
        monitor.addListener(this);
        applyOrientation(this);
    }

    /**
     * Needs binding, so it only works with the app-bar layout; the navigation icon hands the press
     * to the OnBackPressedDispatcher, so it runs the same back callbacks as the system back
     * gesture.
     */
    protected void setupToolbar() {
        COUIToolbar toolbar = getBinding().toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackNavigation(this, view));
    }

    /**
     * Posting waits until the toolbar has been laid out, so its height is known when the container
     * padding is computed.
     */
    private final void setupAppBarPadding() {
        final COUIToolbar toolbar = getBinding().toolbar;
        toolbar.post(() -> applyAppBarPadding(this, toolbar));
    }

    /**
     * Example: a 96 px status bar and a 168 px toolbar give a top offset of 264 px; before layout
     * the toolbar height reads as 0.
     */
    private final int getToolbarTopOffset(COUIToolbar toolbar) {
        return StatusBarUtil.getStatusBarHeight(this) + toolbar.getHeight();
    }

    public final void setBinding(ActivityFragmentContainerBinding activityFragmentContainerBinding) {
        this.binding = activityFragmentContainerBinding;
    }

    public final void setBindingNoAppbar(FragmentContainerNoAppbarBinding fragmentContainerNoAppbarBinding) {
        this.bindingNoAppbar = fragmentContainerNoAppbarBinding;
    }

    /**
     * Throws when onCreate has not set binding, which is the case whenever usesAppBar returned
     * false.
     */
    public final ActivityFragmentContainerBinding getBinding() {
        ActivityFragmentContainerBinding activityFragmentContainerBinding = this.binding;
        if (activityFragmentContainerBinding != null) {
            return activityFragmentContainerBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    /**
     * Throws when onCreate has not set bindingNoAppbar, which is the case whenever usesAppBar
     * returned true.
     */
    public final FragmentContainerNoAppbarBinding getBindingNoAppbar() {
        FragmentContainerNoAppbarBinding fragmentContainerNoAppbarBinding = this.bindingNoAppbar;
        if (fragmentContainerNoAppbarBinding != null) {
            return fragmentContainerNoAppbarBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bindingNoAppbar");
        return null;
    }

    /**
     * Called when the notification permission request comes back not granted; subclasses override
     * it to react.
     */
    public void onNotificationPermissionDenied() {
        // Default no-op.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the shared monitor in addition to the default handling.
        UIConfigMonitor.Companion.getInstanceHolder().onActivityConfigChanged(newConfig);
    }

    @Override
    public void onConfigsChanged(Collection<? extends ConfigItem> configs) {
        // Orientation is reapplied at most once per batch: the first device mode or device state
        // item triggers it and ends the loop, other item types are ignored, and an empty
        // collection does nothing.
        for (ConfigItem config : configs) {
            if ((config instanceof DeviceModeConfig) || (config instanceof DeviceStateConfig)) {
                applyOrientation(this);
                return;
            }
        }
    }

    /**
     * Override to return false for screens without the toolbar; the value picks the layout in
     * onCreate and is read twice there, so it must stay constant.
     */
    public boolean usesAppBar() {
        return true;
    }

    /**
     * The app bar gets top padding equal to the status bar height so the toolbar sits below it;
     * without an appbar_layout view nothing is padded, not even the fragment container. The inner
     * post defers the container padding until the app bar has been laid out again with that
     * padding.
     */
    private static final void applyAppBarPadding(BaseActivity activity, COUIToolbar toolbar) {
        AppBarLayout appBarLayout = activity.findViewById(R.id.appbar_layout);
        if (appBarLayout != null) {
            appBarLayout.setPadding(0,
                StatusBarUtil.getStatusBarHeight(activity),
                0, 0);
            appBarLayout.post(() -> applyToolbarPadding(activity, toolbar, appBarLayout));
        }
    }

    private static final void applyToolbarPadding(BaseActivity activity, COUIToolbar toolbar, AppBarLayout appbarLayout) {
        View container = activity.getBinding().fragmentContainer;
        // The container is pushed down by status bar plus toolbar height, not by the app bar's
        // measured height, which is only logged; left, right and bottom padding are kept.
        int topPadding = activity.getToolbarTopOffset(toolbar);
        Logger2.INSTANCE.debug(TAG, "initToolbar appBar height:" + appbarLayout.getMeasuredHeight()
            + " topPadding:" + topPadding);
        container.setPadding(container.getPaddingLeft(), topPadding,
            container.getPaddingRight(), container.getPaddingBottom());
    }

    private static final void onBackNavigation(BaseActivity activity, View it) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
