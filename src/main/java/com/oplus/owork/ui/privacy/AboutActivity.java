/*
 * Shows the about screen: an AboutFragment under a title built from the app name, plus a bottom
 * view whose tap calls IntentUiHelper.openBeianWebsite.
 */
package com.oplus.owork.ui.privacy;

import android.os.Bundle;
import android.view.View;

import com.oplus.owork.R;
import com.oplus.sdp.about.AboutFragment;
import com.oplus.sdp.base3.BaseActivity;
import com.oplus.sdp.helper2.IntentUiHelper;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.ClickDebouncer;

public final class AboutActivity extends BaseActivity {
    /**
     * usesAppBar always returns false in this final class, so the guard never returns early and
     * the bottom view is always made visible and clickable.
     */
    private final void initAboutButton() {
        if (this.usesAppBar()) {
            return;
        }
        View view = this.getBindingNoAppbar().viewBottom.getRoot();
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(clickedView -> AboutActivity.onAboutButtonClick(AboutActivity.this, clickedView));
    }

    @Override
    public boolean usesAppBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.about_app, new Object[]{this.getString(R.string.app_name)}));
        this.showFragment(new AboutFragment());
        this.initAboutButton();
    }

    private static final void onAboutButtonClick(AboutActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Taps that ClickDebouncer counts as a double click are dropped, so a quick burst of taps
        // triggers the call once.
        if(ClickDebouncer.isDoubleClick()) {
            return;
        }
        IntentUiHelper.INSTANCE.openBeianWebsite(activity);
    }
}
