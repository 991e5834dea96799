// Stand-in for the vendor UI kit's lock-screen password input: a COUIInputView with a "next"
// button beside it; the button hands the typed text to its listener and is enabled only while
// something is typed.
package com.coui.appcompat.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.coui.appcompat.edittext.COUIEditText;
import com.coui.appcompat.edittext.COUIInputView;

public class COUILockScreenPwdInputLayout extends LinearLayout {

    public interface OnNextClickListener {
        void onNextClick(String text);
    }

    private final COUIInputView inputView;
    private final ImageButton nextButton;
    private OnNextClickListener nextListener;
    private COUIInputView.n textChangeListener;

    public COUILockScreenPwdInputLayout(Context context) {
        this(context, null);
    }

    public COUILockScreenPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputView = new COUIInputView(context);
        addView(inputView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        nextButton = new ImageButton(context);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        nextButton.setContentDescription("next");
        addView(nextButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nextButton.setOnClickListener(v -> {
            if (nextListener != null) {
                Editable text = inputView.getEditText().getText();
                nextListener.onNextClick(text == null ? "" : text.toString());
            }
        });
        inputView.getEditText().addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                K();
                if (textChangeListener != null) {
                    textChangeListener.c(s);
                }
            }
        });
    }

    public COUIInputView getInputView() {
        return inputView;
    }

    public void setNextIcOnClickListener(OnNextClickListener listener) {
        nextListener = listener;
    }

    public void setCOUIEditTextChangeListener(COUIInputView.n listener) {
        textChangeListener = listener;
    }

    /** Brings the next button up to date with the typed text: enabled only when there is some. */
    public void K() {
        COUIEditText editText = inputView.getEditText();
        nextButton.setEnabled(editText.length() > 0);
    }
}
