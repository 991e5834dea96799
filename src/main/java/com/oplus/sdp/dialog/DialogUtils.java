package com.oplus.sdp.dialog;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Dialog layout helper named by ResponsiveAlertDialogBuilder (missing from the tree).
 */
final class DialogUtils {
    private DialogUtils() {}

    /**
     * In landscape the screen is too short for a capped message, so the cap is ignored there.
     */
    static boolean ignoresMaxHeight(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
