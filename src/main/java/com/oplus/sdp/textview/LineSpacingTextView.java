/*
 * Text view that takes its line-spacing multiplier from its text appearance style. At construction
 * it keeps a multiplier set through its own attributes or default style. Only when that value
 * reads as 1.0 does it look up the textAppearance resource and apply that style's multiplier.
 * setTextAppearance applies the new appearance's multiplier on every call.
 */
package com.oplus.sdp.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oplus.sdp.attrs.ResourceIds;

public class LineSpacingTextView extends AppCompatTextView {
    /**
     * Kept so setTextAppearance can reach the theme after construction.
     */
    private final Context context;

    public LineSpacingTextView(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.textViewStyle);
    }

    public LineSpacingTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;

        // An explicit multiplier of 1.0 can't be told apart from an absent one, so it also falls
        // through to the appearance lookup.
        if (!hasLineSpacingAttr(context, context.getTheme(), attr, defStyleAttr, -1)) {
            int textAppearanceResId = readStyleResource(context.getTheme(), attr, defStyleAttr, -1);
            // -1 means no textAppearance was given, so nothing is applied.
            if (textAppearanceResId != -1) {
                applyLineSpacing(context.getTheme(), textAppearanceResId);
            }
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        // This replaces any multiplier set directly in layout attributes with the appearance's
        // value.
        applyLineSpacing(context.getTheme(), resId);
    }

    private void applyLineSpacing(Resources.Theme theme, int resId) {
        TypedArray textStyle = theme.obtainStyledAttributes(resId, ResourceIds.textAppearanceAttrs);
        float spacingMult = textStyle.getFloat(ResourceIds.textAppearanceLineSpacing, 1.0f);
        // A multiplier below 1.0, e.g. 0.8, is ignored and the current spacing kept; when applied,
        // extra spacing is reset to 0.
        if (spacingMult >= 1.0f) {
            setLineSpacing(0.0f, spacingMult);
        }
        textStyle.recycle();
    }

    private static int readStyleResource(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray textAttr = theme.obtainStyledAttributes(attrs, ResourceIds.textViewAttrs, defStyleAttr, defStyleRes);
        int textStyleResId = textAttr.getResourceId(ResourceIds.textViewTextAppearance, -1);
        textAttr.recycle();
        return textStyleResId;
    }

    private static boolean hasLineSpacingAttr(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray lineAttr = theme.obtainStyledAttributes(attrs, ResourceIds.textViewAttrs, defStyleAttr, defStyleRes);
        float spacingMult = lineAttr.getFloat(ResourceIds.textViewLineSpacing, 1.0f);
        lineAttr.recycle();
        return spacingMult != 1.0f;
    }
}
