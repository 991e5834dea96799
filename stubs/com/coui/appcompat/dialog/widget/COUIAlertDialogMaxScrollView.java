// Stand-in for the vendor UI kit's dialog scroll view: a ScrollView that is never taller or wider
// than its set maximum (0 = no limit).
package com.coui.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class COUIAlertDialogMaxScrollView extends ScrollView {
    private int maxHeight;
    private int maxWidth;

    public COUIAlertDialogMaxScrollView(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxScrollView(Context context, AttributeSet attrs) {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MaxSpec.cap(widthMeasureSpec, maxWidth), MaxSpec.cap(heightMeasureSpec, maxHeight));
    }
}
