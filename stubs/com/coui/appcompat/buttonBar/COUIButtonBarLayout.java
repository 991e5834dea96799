// Stand-in for the vendor UI kit's dialog button bar: a LinearLayout of buttons that lays them
// side by side, or one under the other when dynamic layout is on and they do not fit; the
// recommended button is shown in bold.
package com.coui.appcompat.buttonBar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class COUIButtonBarLayout extends LinearLayout {
    private int verticalButtonPadding;
    private int verticalButtonPaddingOffset;
    private boolean dynamicLayout;

    public COUIButtonBarLayout(Context context) {
        this(context, null);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Number of visible buttons in the bar. */
    public int getButtonCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button && child.getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    public void setRecommendButtonId(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button) {
                ((Button) child).setTypeface(null, child.getId() == id && id != -1 ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    /** Top and bottom padding of each button while the buttons are stacked. */
    public void setVerButVerPadding(int padding) {
        verticalButtonPadding = padding;
        requestLayout();
    }

    /** Extra padding added to the first stacked button's top. */
    public void setVerButPaddingOffset(int offset) {
        verticalButtonPaddingOffset = offset;
        requestLayout();
    }

    public void setDynamicLayout(boolean dynamic) {
        dynamicLayout = dynamic;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dynamicLayout) {
            setOrientation(HORIZONTAL);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean fits = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof Button && child.getVisibility() != GONE
                        && ((Button) child).getLayout() != null && ((Button) child).getLayout().getLineCount() > 1) {
                    fits = false;
                }
            }
            if (!fits) {
                setOrientation(VERTICAL);
            }
        }
        if (getOrientation() == VERTICAL && verticalButtonPadding > 0) {
            boolean first = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof Button && child.getVisibility() != GONE) {
                    int top = verticalButtonPadding + (first ? verticalButtonPaddingOffset : 0);
                    child.setPadding(child.getPaddingLeft(), top, child.getPaddingRight(), verticalButtonPadding);
                    first = false;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
