// Stand-in for the vendor UI kit's switch: an AppCompat SwitchCompat.
package com.coui.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Settles the thumb on the current checked state at once, ending any running toggle animation. */
    public void T() {
        jumpDrawablesToCurrentState();
    }
}
