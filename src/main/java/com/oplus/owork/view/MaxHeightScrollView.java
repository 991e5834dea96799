/*
 * A ScrollView that caps its measured height at a configured maximum and can stop its parent from
 * intercepting touches when its content is taller than the view. The constructor reads both
 * settings once from styled attributes. After that, onMeasure rewrites the incoming height spec as
 * AT_MOST the smaller of the parent's size and the cap. dispatchTouchEvent compares the first
 * child's height with the view's own height on every event before the normal dispatch.
 */
package com.oplus.owork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.oplus.sdp.component2.Styleables;

public final class MaxHeightScrollView extends ScrollView {

    public static final Companion Companion = new Companion();
    private int maxHeight;
    private boolean interceptTouchWhenTall;

    public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.maxHeightScrollView);
        // index 1: maximum height, index 0: keep the parent from intercepting touches when the content is taller
        maxHeight = typedArray.getDimensionPixelOffset(1, 0);
        interceptTouchWhenTall = typedArray.getBoolean(0, false);
        // Both values are already copied into fields, so the TypedArray can be returned to its
        // pool right after reading.
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This check runs for every touch event, not once per gesture, so the request to the
        // parent is repeated while the first child stays taller than this view.
        if (interceptTouchWhenTall && getChildCount() > 0) {
            View childAt = getChildAt(0);
            if (childAt != null && childAt.getHeight() > getHeight() && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cap of 0, which is the attribute's default, turns limiting off and passes the parent's
        // spec through unchanged.
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int limitedHeightSpec = 0;
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            // Every mode becomes AT_MOST so the view can still shrink to short content.
            // UNSPECIFIED uses the cap alone, while EXACTLY and AT_MOST take the smaller value: a
            // size of 800 with a cap of 500 gives AT_MOST 500.
            if (mode != View.MeasureSpec.AT_MOST) {
                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
                } else if (mode == View.MeasureSpec.EXACTLY) {
                    limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), View.MeasureSpec.AT_MOST);
                }
            } else {
                limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), View.MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, limitedHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Has no members and only a private constructor, so the static Companion field holds its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
