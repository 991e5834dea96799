/*
 * Highlights the first occurrence of a substring in a TextView's text with a theme color and a
 * font size given in sp. It also converts sp to pixels.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.oplus.owork.OWorkApplication;
import com.oplus.owork.R;
import com.oplus.owork.util.CustomException;
import com.oplus.sdp.color.ColorResolver;

import kotlin.text.StringsKt;

public final class SpanUtils {

    public static final void highlightText(TextView text, String str, int fontSize) {
        SpannableString changingRegex = new SpannableString(text.getText());
        // The search is case-insensitive and starts at index 0, and the span covers [startIndex,
        // startIndex + str.length()).
        int startIndex = StringsKt.indexOf(changingRegex, str, 0, true);
        int target = str.length() + startIndex;
        Logger2.INSTANCE.debug("SpanUtils", "highlightSpecifiedText -> startIndex = " + startIndex + " ; endIndex = " + target);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorResolver.getAttrColor(text.getContext(), R.attr.couiColorPrimaryNeutral));
        // The size uses the application context's display metrics, while the color comes from the
        // view's own context theme.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(spToPx(OWorkApplication.helper.getContext(), fontSize));
        try {
            if (false) {
                throw (CustomException) null;
            }
            // Both spans use the same range and flag, so color and size cover exactly the same
            // text.
            changingRegex.setSpan(foregroundColorSpan, startIndex, target, 33);
            changingRegex.setSpan(absoluteSizeSpan, startIndex, target, 33);
            text.setText(changingRegex);
        } catch (CustomException e) {
            Logger2.INSTANCE.errorWithCause("SpanUtils", "highlightSpecifiedText error: ", e);
        }
    }

    public static final int spToPx(Context context, int value) {
        // Adds 0.5 before truncating so the value rounds: 14 sp at scaledDensity 2.75 gives 38.5 +
        // 0.5, so 39 px.
        return (int) ((((float) value) * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
