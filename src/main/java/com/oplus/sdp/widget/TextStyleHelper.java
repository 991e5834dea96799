package com.oplus.sdp.widget;

import android.widget.TextView;

import com.oplus.owork.R;
import com.oplus.sdp.color.ColorResolver;

/**
 * Styles a text view as a link: the theme's link colour, shown when the view is set visible.
 */
public final class TextStyleHelper {
    private TextStyleHelper() {
    }

    public static void apply(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ColorResolver.getAttrColor(textView.getContext(), R.attr.couiColorPrimaryNeutral));
        textView.setClickable(true);
    }
}
