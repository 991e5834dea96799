/*
 * Clickable span that forwards each tap to an optional View.OnClickListener once the base span's
 * own onClick has run; the listener can be set or replaced at any time.
 */
package com.oplus.sdp.widget;

import android.content.Context;
import android.view.View;

import com.oplus.sdp.span.BaseClickableSpan;

/**
 * Link span without underline that hands taps to a listener.
 */
public class NoLineClickableSpan extends BaseClickableSpan {
    private View.OnClickListener listener;

    public NoLineClickableSpan(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        // With no listener set, a tap gets only the base span's handling.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
