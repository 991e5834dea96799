package com.oplus.sdp.res;

import com.oplus.owork.R;

/**
 * View ids of the home-screen widget layout.
 */
public final class ViewIds {
    public static final int widgetRoot = R.id.widget_root;

    private ViewIds() {
    }
}
