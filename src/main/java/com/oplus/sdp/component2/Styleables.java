package com.oplus.sdp.component2;

import com.oplus.owork.R;

/**
 * Styleable attribute arrays read by app views. maxHeightScrollView: index 0 keeps the parent
 * from intercepting touches while the content is taller, index 1 is the maximum height.
 */
public final class Styleables {
    public static final int[] maxHeightScrollView = R.styleable.MaxHeightScrollView;

    private Styleables() {
    }
}
