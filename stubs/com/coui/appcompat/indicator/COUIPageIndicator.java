// Stand-in for the vendor UI kit's page indicator: draws one dot per page, the current page's
// dot filled, and follows a pager through k0 (page selected), j0 (page scrolled) and i0 (scroll
// state changed).
package com.coui.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int dotsCount;
    private int currentPage;
    private float scrollOffset;
    private int scrollState;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotSpacing = 10 * density;
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(0, count);
        if (currentPage >= dotsCount) {
            currentPage = Math.max(0, dotsCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** The pager selected this page. */
    public void k0(int position) {
        if (position >= 0 && position < dotsCount) {
            currentPage = position;
            scrollOffset = 0f;
            invalidate();
        }
    }

    /** The pager's scroll state changed (idle, dragging, settling); idle drops the scroll offset. */
    public void i0(int state) {
        scrollState = state;
        if (state == 0) {
            scrollOffset = 0f;
            invalidate();
        }
    }

    /** The pager scrolled: page position plus the fraction towards the next page. */
    public void j0(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollState != 0 && position >= 0 && position < dotsCount) {
            currentPage = position;
            scrollOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(dotsCount * 2 * dotRadius + Math.max(0, dotsCount - 1) * dotSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 2 * dotRadius + dotSpacing;
        float total = dotsCount * 2 * dotRadius + Math.max(0, dotsCount - 1) * dotSpacing;
        float startX = (getWidth() - total) / 2f + dotRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < dotsCount; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x33000000);
            canvas.drawCircle(startX + i * step, cy, dotRadius, paint);
        }
        if (dotsCount > 0) {
            paint.setColor(0xFF2060E0);
            canvas.drawCircle(startX + (currentPage + scrollOffset) * step, cy, dotRadius, paint);
        }
    }
}
