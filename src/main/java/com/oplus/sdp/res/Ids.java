package com.oplus.sdp.res;

import com.oplus.owork.R;

/**
 * View ids of the shared dialog layout {@link Layouts#base_dialog} (used by crypto2.BaseDialog).
 */
public final class Ids {
    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int hint = R.id.hint;
    public static final int icon = R.id.icon;
    public static final int detail = R.id.detail;

    private Ids() {
    }
}
