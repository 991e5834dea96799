package com.oplus.sdp.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oplus.owork.R;
import com.oplus.sdp.color.ColorResolver;

/**
 * Link span in the theme's link colour, without underline. Subclasses say what a tap does and
 * call super.onClick first.
 */
public abstract class BaseClickableSpan extends ClickableSpan {
    private final int linkColor;

    public BaseClickableSpan(Context context) {
        this.linkColor = ColorResolver.getAttrColor(context, R.attr.couiColorPrimaryNeutral);
    }

    /** Keeps the tap from also reaching the text view's own click handling. */
    @Override
    public void onClick(View widget) {
        widget.cancelPendingInputEvents();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
