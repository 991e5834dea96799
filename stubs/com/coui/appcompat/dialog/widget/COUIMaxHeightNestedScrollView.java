// Stand-in for the vendor UI kit's max-height nested scroll view: a NestedScrollView that is never
// taller than its set maximum (0 = no limit) and tells a listener (b) when the configuration
// changes.
package com.coui.appcompat.dialog.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class COUIMaxHeightNestedScrollView extends NestedScrollView {

    /** Told after a configuration change, so the owner can lay the content out again. */
    public interface b {
        void a();
    }

    private int maxHeight;
    private b configChangeListener;

    public COUIMaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setConfigChangeListener(b listener) {
        configChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.a();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MaxSpec.cap(heightMeasureSpec, maxHeight));
    }
}
