// Stand-in for the vendor UI kit's panel (bottom-sheet) dialog: a Material BottomSheetDialog;
// s() gives its sheet behaviour. It keeps the dismiss listener set on it, which the panel's
// dismiss (b.o) runs.
package com.coui.appcompat.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class a extends BottomSheetDialog {
    DialogInterface.OnDismissListener dismissListener;

    public a(Context context) {
        super(context);
    }

    public BottomSheetBehavior<FrameLayout> s() {
        return getBehavior();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        dismissListener = listener;
    }
}
