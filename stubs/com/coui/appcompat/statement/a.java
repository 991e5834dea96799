// Stand-in for the vendor UI kit's user-statement dialog: a panel dialog (panel.a) that shows a
// top view, a title, the app name, the statement and its link text in a scroll view, an exit
// text and an agree button (once inside, once in a separate bottom bar), and tells a listener (e)
// which of the two was pressed. Its views carry the ids btn_confirm, txt_exit,
// small_land_button_layout and scroll_text of the app's resources, where it finds them.
package com.coui.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coui.appcompat.button.COUIButton;

public class a extends com.coui.appcompat.panel.a {

    /** Told which button of the statement dialog was pressed. */
    public interface e {
        /** The exit (disagree) text was pressed. */
        void a();

        /** The agree button was pressed. */
        void b();
    }

    private final LinearLayout content;
    private final FrameLayout topContainer;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView appNameView;
    private final TextView protocolView;
    private final TextView statementView;
    private final TextView linkView;
    private final TextView exitText;
    private final COUIButton confirmButton;
    private final TextView barExitText;
    private final COUIButton barConfirmButton;
    private e listener;

    public a(Context context) {
        super(context);
        Context ctx = getContext();
        content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);

        topContainer = new FrameLayout(ctx);
        logoView = new ImageView(ctx);
        logoView.setVisibility(View.GONE);
        topContainer.addView(logoView, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        content.addView(topContainer, wrapHeight());

        titleView = addText(ctx, 20);
        appNameView = addText(ctx, 14);
        protocolView = addText(ctx, 14);

        COUIComponentMaxHeightScrollView scroll = new COUIComponentMaxHeightScrollView(ctx);
        setIdByName(scroll, "scroll_text");
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        statementView = new TextView(ctx);
        linkView = new TextView(ctx);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        texts.addView(statementView, wrapHeight());
        texts.addView(linkView, wrapHeight());
        scroll.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(scroll, wrapHeight());

        exitText = addText(ctx, 14);
        exitText.setGravity(Gravity.CENTER);
        exitText.setVisibility(View.VISIBLE);
        setIdByName(exitText, "txt_exit");
        confirmButton = new COUIButton(ctx);
        setIdByName(confirmButton, "btn_confirm");
        content.addView(confirmButton, wrapHeight());

        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        setIdByName(bar, "small_land_button_layout");
        barExitText = new TextView(ctx);
        barExitText.setGravity(Gravity.CENTER);
        barConfirmButton = new COUIButton(ctx);
        bar.addView(barExitText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(barConfirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(bar, wrapHeight());

        View.OnClickListener exit = v -> {
            if (listener != null) {
                listener.a();
            }
        };
        View.OnClickListener agree = v -> {
            if (listener != null) {
                listener.b();
            }
        };
        exitText.setOnClickListener(exit);
        barExitText.setOnClickListener(exit);
        confirmButton.setOnClickListener(agree);
        barConfirmButton.setOnClickListener(agree);
        setContentView(content);
    }

    /** The view shown at the top, in place of the logo. */
    public void k4(View topView) {
        topContainer.removeAllViews();
        if (topView != null) {
            topContainer.addView(topView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The logo image at the top; null shows none. */
    public void m4(Drawable logo) {
        logoView.setImageDrawable(logo);
        logoView.setVisibility(logo == null ? View.GONE : View.VISIBLE);
        if (logo != null && logoView.getParent() == null) {
            topContainer.addView(logoView);
        }
    }

    /** A line under the app name, e.g. the protocol name; empty shows none. */
    public void h4(CharSequence text) {
        setOrHide(protocolView, text);
    }

    public void q4(int titleRes) {
        setOrHide(titleView, getContext().getText(titleRes));
    }

    public void i4(CharSequence appName) {
        setOrHide(appNameView, appName);
    }

    /** Text of the exit (disagree) choice. */
    public void l4(int textRes) {
        exitText.setText(textRes);
        barExitText.setText(textRes);
    }

    /** Text of the agree button. */
    public void j4(int textRes) {
        confirmButton.setText(textRes);
        barConfirmButton.setText(textRes);
    }

    /** The statement text. */
    public void p4(CharSequence text) {
        statementView.setText(text);
    }

    /** The text with the links (clickable spans) under the statement. */
    public void o4(CharSequence text) {
        linkView.setText(text);
    }

    public void n4(e listener) {
        this.listener = listener;
    }

    /** The root of the dialog's content. */
    public View Z0() {
        return content;
    }

    private TextView addText(Context ctx, int sp) {
        TextView view = new TextView(ctx);
        view.setTextSize(sp);
        view.setVisibility(View.GONE);
        content.addView(view, wrapHeight());
        return view;
    }

    private static void setOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setIdByName(View view, String name) {
        Context ctx = getContext();
        int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
        if (id != 0) {
            view.setId(id);
        }
    }

    private LinearLayout.LayoutParams wrapHeight() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
