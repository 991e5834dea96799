package com.oplus.sdp.res;

import com.oplus.owork.R;

/**
 * Layout ids used by crypto2.BaseDialog.
 */
public final class Layouts {
    public static final int base_dialog = R.layout.base_dialog;

    private Layouts() {
    }
}
