// Stand-in for the vendor UI kit's panel (bottom-sheet) dialog: a Material BottomSheetDialog;
// s() gives its sheet behaviour.
package com.coui.appcompat.panel;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class a extends BottomSheetDialog {
    public a(Context context) {
        super(context);
    }

    public BottomSheetBehavior<FrameLayout> s() {
        return getBehavior();
    }
}
