// Stand-in for the vendor UI kit's input view: a vertical layout holding one COUIEditText; a
// password type hides the typed characters. Interface n is the kit's text-change listener.
package com.coui.appcompat.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class COUIInputView extends LinearLayout {

    /** Told after each change of the edit text's content. */
    public interface n {
        void c(Editable editable);
    }

    private final COUIEditText editText;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new COUIEditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }

    /** 0 shows plain text; any other type hides the characters as a text password. */
    public void setPasswordType(int type) {
        editText.setInputType(type == 0
                ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
