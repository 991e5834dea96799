// Part of the stand-ins for the vendor UI kit's max-size dialog views: caps a measure spec.
package com.coui.appcompat.dialog.widget;

import android.view.View.MeasureSpec;

final class MaxSpec {
    private MaxSpec() {
    }

    /** The spec limited to max pixels; max of 0 or less leaves it as it is. */
    static int cap(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }
}
