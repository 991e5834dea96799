package com.oplus.sdp.widget;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Limits how far the system font scale enlarges a text.
 */
public final class TextViewUtils {
    /** Largest font scale per level: level 1 keeps the default size, level 5 allows double. */
    private static final float[] MAX_SCALE = {1.0f, 1.0f, 1.15f, 1.3f, 1.5f, 2.0f};

    private TextViewUtils() {
    }

    /**
     * Scales the text size by the system font scale, but by no more than the level allows. For
     * example a 16sp text at font scale 2.0 and level 4 is shown at 16dp * 1.5.
     */
    public static void adjustTextSize(TextView textView, int level) {
        Configuration config = textView.getResources().getConfiguration();
        float density = textView.getResources().getDisplayMetrics().density;
        float sizeDp = textView.getTextSize() / (density * config.fontScale);
        int index = Math.max(0, Math.min(level, MAX_SCALE.length - 1));
        float scale = Math.min(config.fontScale, MAX_SCALE[index]);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp * scale);
    }
}
