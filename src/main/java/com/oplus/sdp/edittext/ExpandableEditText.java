/*
 * An edit text that, once it has reached the height of its maximum lines and holds more than one
 * line, stops its parent from intercepting move gestures so the text can scroll inside the field.
 */
package com.oplus.sdp.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.coui.appcompat.edittext.COUIEditText;

public class ExpandableEditText extends COUIEditText {

    // 最大文本高度
    private int maxTextHeight;

    public ExpandableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
//            计算文本滚动
            maxTextHeight = getLineHeight() * getMaxLines() + getPaddingTop() + getPaddingBottom();
            if (getHeight() >= maxTextHeight && getLineCount() > 1) {
//         控制父控件不拦截点击事件
                getParent().requestDisallowInterceptTouchEvent(true);

            }
        }
        // Every event still reaches the base class, so normal editing and scrolling are kept.
        return super.onTouchEvent(event);
    }

}
