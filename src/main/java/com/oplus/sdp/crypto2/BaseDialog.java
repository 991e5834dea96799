/*
 * Abstract base for a dialog built from the base_dialog layout. The constructor inflates the
 * layout, caches its text views and passes the root view and current theme to the subclass's
 * setupView. Subclasses assign the dialog field, and while it is null, dismiss, setCancelable,
 * setCancelListener and applyMessageType do nothing. Clicks reach the ButtonListener from
 * setCallback through the listener made by createButtonListener, and applyMessageType chooses the
 * button labels that showMessage applies.
 */
package com.oplus.sdp.crypto2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oplus.sdp.core.ThemeConfig;
import com.oplus.sdp.res.Ids;
import com.oplus.sdp.res.Layouts;
import com.oplus.sdp.res.Strings;

public abstract class BaseDialog {
    protected Context         context;
    protected Dialog          dialog;
    private TextView          titleView;
    private TextView          messageView;
    private TextView          hintView;
    private TextView          detailView;
    private TextView          iconView;
    public  ButtonListener    callback;

    public BaseDialog(Context context, Integer textColor) {
        this.context    = context;

        View view = inflateView(textColor);
        int m = ThemeConfig.getTheme();

        // setupView runs inside the base constructor, so subclass field initializers have not run
        // yet when it is called.
        setupView(view, m);
    }

    /**
     * Caches the five text views and, when textColor is non-null, applies it to each of them; null
     * keeps the layout's colours.
     */
    public View inflateView(Integer textColor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentView  = inflater.inflate(Layouts.base_dialog, null);

        this.titleView   = parentView.findViewById(Ids.title);
        this.messageView = parentView.findViewById(Ids.message);
        this.hintView    = parentView.findViewById(Ids.hint);

        this.iconView    = parentView.findViewById(Ids.icon);
        this.detailView  = parentView.findViewById(Ids.detail);

        if (textColor != null) {
            titleView.setTextColor(textColor);
            messageView.setTextColor(textColor);
            hintView.setTextColor(textColor);
            detailView.setTextColor(textColor);
            iconView.setTextColor(textColor);
            detailView.setTextColor(textColor);
        }

        return parentView;
    }

    protected abstract void setupView(View parentView, int theme);

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The listener reads callback at click time and passes it the raw button code, -1 for positive
     * or -2 for negative, so setCallback must be called before the first click.
     */
    protected DialogInterface.OnClickListener createButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                callback.onClick2(option);
            }
        };
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Label pairs: 6 is alt_positive and alt_negative, 7 is forced_positive and alt_negative, 8 is
     * positive and negative, 9 is forced_positive and negative; any other type, or a null dialog,
     * changes nothing.
     */
    public void applyMessageType(int messageType) {
        if (dialog == null) {
            return;
        }

        switch (messageType) {
            case 6: {
                showMessage(context.getString(Strings.alt_positive),
                        context.getString(Strings.alt_negative));
                break;
            }
            case 7: {
                showMessage(context.getString(Strings.forced_positive),
                        context.getString(Strings.alt_negative));
                break;
            }
            case 8: {
                showMessage(context.getString(Strings.positive),
                        context.getString(Strings.negative));
                break;
            }
            case 9: {
                showMessage(context.getString(Strings.forced_positive),
                        context.getString(Strings.negative));
                break;
            }
            default: {
                break;
            }
        }
    }

    protected abstract void showMessage(String possitive, String negative);

    public void setCancelable(boolean on) {
        if (dialog != null) {
            dialog.setCancelable(on);
        }
    }

    /**
     * 0 hides the hint, while 1 and 2 set the default or alternate text; any other value leaves
     * the hint unchanged.
     */
    public void setHintState(int state) {
        switch (state) {
            case 0: {
                hintView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                hintView.setText(Strings.hint_default);
                break;
            }
            case 2: {
                hintView.setText(Strings.hint_alternate);
                break;
            }
        }
    }

    public void setCallback(ButtonListener callback) {
        this.callback = callback;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    /**
     * Appends to the existing message; the view's text must be a String for the cast to succeed.
     */
    public void appendMessage(String message) {
        String msg = (String) messageView.getText();
        msg += message;
        messageView.setText(msg);
    }

    public void setDetailText(String detail) {
        detailView.setText(detail);
    }

    /**
     * Appends rather than replaces, so each call extends the title already shown.
     */
    public void appendTitle(String title) {
        String temp = (String) titleView.getText();
        temp += title;
        titleView.setText(temp);
    }

    public abstract void show();

    public static interface ButtonListener {
        void onClick2(int position);
    }
}
