/*
 * Passes touches that land outside a dialog's visible content box on to the dialog, turning a
 * finger lift there into ACTION_OUTSIDE. The box is the content view's bounds shifted by the left
 * and top padding captured at construction.
 */
package com.oplus.sdp.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect contentPadding) {
        this.dialog = dialog;
        this.insetLeft = contentPadding.left;
        this.insetTop = contentPadding.top;
        // 获取系统定义的触摸滑动阈值
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touched view must contain android.R.id.content; its current layout is read on each
        // touch.
        View crotanaContentView = view.findViewById(android.R.id.content);

        // Example: insetLeft 16, content left 0 and width 300 give an x range of 16 to 316.
        int leftVisibleInset = insetLeft + crotanaContentView.getLeft();
        int rightVisibleInset = leftVisibleInset + crotanaContentView.getWidth();
        int topVisibleInset = insetTop + crotanaContentView.getTop();
        int bottomVisibleInset = topVisibleInset + crotanaContentView.getHeight();

        RectF visibleRect = new RectF(leftVisibleInset, topVisibleInset, rightVisibleInset, bottomVisibleInset);
        // 检查触摸事件是否在可见边界框之外
        if (visibleRect.contains(event.getX(), event.getY())) {
            // Touches inside the box return false so the view handles them as usual.
            return false;
        }

        // Only the copy's action is changed; the copy is recycled once the dialog has seen it.
        MotionEvent targetEvent = MotionEvent.obtain(event);//防止影响原有事件响应
        int maskedAction = event.getAction();
        // Only an exact ACTION_UP is converted; down and move events reach the dialog with their
        // own action.
        if (maskedAction == MotionEvent.ACTION_UP) {
            maskedAction = MotionEvent.ACTION_OUTSIDE;
            targetEvent.setAction(maskedAction);
        }
        // performClick runs for every outside touch, not just the lift.
        view.performClick();

        // 如果触摸事件不在可见边界框之内，则分发给 dialog 处理
        boolean handled = dialog.onTouchEvent(targetEvent);
        targetEvent.recycle();
        return handled;
    }
}
