// Stand-in for the vendor UI kit's dialog content layout: a LinearLayout capped to a maximum
// width and height (0 = no limit). With a minimum height set it grows the child named by
// setNeedReMeasureLayoutId to reach that height, and while it sits at its minimum height the
// child named by setNeedSetPaddingLayoutId gets the reset padding above and below.
package com.coui.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUIAlertDialogMaxLinearLayout extends LinearLayout {
    private int maxHeight;
    private int maxWidth;
    private int needMinHeight;
    private int reMeasureLayoutId = View.NO_ID;
    private int setPaddingLayoutId = View.NO_ID;
    private int minHeightResetPadding = -1;

    public COUIAlertDialogMaxLinearLayout(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setNeedMinHeight(int minHeight) {
        needMinHeight = minHeight;
        requestLayout();
    }

    public void setNeedReMeasureLayoutId(int id) {
        reMeasureLayoutId = id;
        requestLayout();
    }

    public void setNeedSetPaddingLayoutId(int id) {
        setPaddingLayoutId = id;
        requestLayout();
    }

    public void setNeedMinHeightResetPadding(int padding) {
        minHeightResetPadding = padding;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = MaxSpec.cap(widthMeasureSpec, maxWidth);
        heightMeasureSpec = MaxSpec.cap(heightMeasureSpec, maxHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight = Math.max(needMinHeight, getMinimumHeight());
        if (minHeight <= 0) {
            return;
        }
        View paddingChild = setPaddingLayoutId == View.NO_ID ? null : findViewById(setPaddingLayoutId);
        if (paddingChild != null && minHeightResetPadding >= 0 && getMeasuredHeight() <= minHeight
                && (paddingChild.getPaddingTop() != minHeightResetPadding
                || paddingChild.getPaddingBottom() != minHeightResetPadding)) {
            paddingChild.setPadding(paddingChild.getPaddingLeft(), minHeightResetPadding,
                    paddingChild.getPaddingRight(), minHeightResetPadding);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        int missing = minHeight - getMeasuredHeight();
        View grow = reMeasureLayoutId == View.NO_ID ? null : findViewById(reMeasureLayoutId);
        if (missing > 0 && grow != null && grow.getVisibility() != GONE) {
            grow.measure(MeasureSpec.makeMeasureSpec(grow.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(grow.getMeasuredHeight() + missing, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), resolveSize(minHeight, heightMeasureSpec));
        }
    }
}
