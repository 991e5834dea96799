/*
 * Hosts the connect-password flows and picks the fragment from the password_type extra: 0, the
 * default, for first setup, 1 for changing the password, and 2 for closing it; any other value
 * shows no fragment. The window is marked secure, and both entry and exit use bottom slide
 * transitions. The toolbar has an empty centered title and a cancel item that acts like back. The
 * Companion can set a static verified flag.
 */
package com.oplus.owork.ui.confidential;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.oplus.owork.R;
import com.oplus.sdp.base3.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.StatusBarUtil;

public final class ConnectPasswordActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "ConnectPasswordActivity";
    /**
     * Static, so it is shared by every instance and outlives a single activity; it is written only
     * through updatePasswordVerified.
     */
    private static boolean mPasswordVerified;
    private int passwordType;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void setPasswordVerified(boolean verified) {
            ConnectPasswordActivity.updatePasswordVerified(verified);
        }
    }

    public static final void updatePasswordVerified(boolean verified) {
        mPasswordVerified = verified;
    }

    private static final boolean onCreateOptionsMenu$lambda$1(ConnectPasswordActivity this$0, MenuItem it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.onBackPressed();
        return true;
    }

    private final void showPasswordFragment() {
        Logger2.INSTANCE.debug(TAG, "showPasswordFragment -> mPasswordType = " + this.passwordType);
        int i = this.passwordType;
        // Each branch skips showFragment when a matching fragment is already current. Because
        // ChangeConnectPasswordFragment extends FirstConnectPasswordFragment, type 0 also keeps a
        // change fragment that is already showing.
        if (i != 0) {
            if (i != 1) {
                if (i == 2 && !(getCurrentFragment() instanceof ClosePasswordFragment)) {
                    showFragment(new ClosePasswordFragment());
                }
            } else if (!(getCurrentFragment() instanceof ChangeConnectPasswordFragment)) {
                showFragment(new ChangeConnectPasswordFragment());
            }
        } else if (!(getCurrentFragment() instanceof FirstConnectPasswordFragment)) {
            showFragment(new FirstConnectPasswordFragment());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied after finish so that closing slides toward the bottom.
        overridePendingTransition(R.anim.activity_slide_bottom_open_exit, R.anim.activity_slide_bottom_exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The entry transition is set before super.onCreate runs.
        overridePendingTransition(R.anim.activity_slide_bottom_open_enter, R.anim.activity_slide_bottom_open_exit);
        super.onCreate(bundle);
        // FLAG_SECURE: keep the password screen out of screenshots and recents
        getWindow().addFlags(8192);
        setTitle("");
        // A missing extra means 0, which shows the first-setup fragment.
        this.passwordType = getIntent().getIntExtra("password_type", 0);
        showPasswordFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        COUIToolbar toolbar = getBinding().toolbar;
        toolbar.inflateMenu(R.menu.menu_cancel);
        MenuItem findItem = menu != null ? menu.findItem(R.id.cancel) : null;
        if (findItem != null) {
            findItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    // The cancel item behaves like back and returns true to consume the click.
                    return onCreateOptionsMenu$lambda$1(ConnectPasswordActivity.this, menuItem);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "this.window.decorView");
        // Taskbar insets applied to the decor view are cleared once the activity is gone.
        StatusBarUtil.clearTaskbarInsets(decorView);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        COUIToolbar toolbar = getBinding().toolbar;
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is hidden; the cancel menu item is the only way out from the toolbar.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
    }
}
