// Part of the stand-in for the vendor UI kit's percent-width layouts: the shared width rule.
package com.coui.appcompat.grid;

import android.content.Context;

final class PercentWidth {
    /** Content is at most this wide (in dp) on a large window; the rest becomes side padding. */
    private static final int MAX_CONTENT_DP = 600;

    private PercentWidth() {
    }

    static int sidePadding(Context context, int widthPx) {
        int maxContent = Math.round(MAX_CONTENT_DP * context.getResources().getDisplayMetrics().density);
        return widthPx > maxContent ? (widthPx - maxContent) / 2 : 0;
    }
}
