// Stand-in for the vendor UI kit's jump preference: a row that opens another page and shows a
// status text at its end (Y0), in the row's widget frame.
package com.coui.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {
    private CharSequence statusText;

    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The status text shown at the end of the row; the row is bound again only when it changes. */
    public void Y0(CharSequence text) {
        if (TextUtils.equals(statusText, text)) {
            return;
        }
        statusText = text;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        TextView status = widgetFrame.findViewWithTag(COUIJumpPreference.class);
        if (status == null) {
            status = new TextView(getContext());
            status.setTag(COUIJumpPreference.class);
            widgetFrame.addView(status);
        }
        status.setText(statusText);
        widgetFrame.setVisibility(statusText == null ? View.GONE : View.VISIBLE);
    }
}
