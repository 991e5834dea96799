// Stand-in for the vendor UI kit's percent-width FrameLayout: lays its children out as a FrameLayout, but on a
// wide window it narrows its content to a centred column (padding on both sides).
package com.coui.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthFrameLayout extends android.widget.FrameLayout {
    private final int basePaddingLeft;
    private final int basePaddingRight;

    public COUIPercentWidthFrameLayout(Context context) {
        this(context, null);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = PercentWidth.sidePadding(getContext(), MeasureSpec.getSize(widthMeasureSpec));
        if (getPaddingLeft() != basePaddingLeft + padding || getPaddingRight() != basePaddingRight + padding) {
            setPadding(basePaddingLeft + padding, getPaddingTop(), basePaddingRight + padding, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
