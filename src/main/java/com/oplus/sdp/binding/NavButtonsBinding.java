/*
 * Binds a constraint layout holding previous and next buttons; bind looks up btn_next first and
 * then btn_pre, and throws a NullPointerException naming the first id it cannot find.
 */
package com.oplus.sdp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.coui.appcompat.button.COUIButton;
import com.oplus.owork.R;

public final class NavButtonsBinding {
    private final ConstraintLayout rootView;

    public final COUIButton btnNext;

    public final COUIButton btnPre;

    private NavButtonsBinding(
            ConstraintLayout rootView,
            COUIButton btnNext,
            COUIButton btnPre) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPre = btnPre;
    }

    public static NavButtonsBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.btn_next;
            COUIButton btnNext = (COUIButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_pre;
            COUIButton btnPre = (COUIButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnPre == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, after both buttons were found, so a
            // wrong root type fails with ClassCastException rather than the missing-view error.
            return new NavButtonsBinding((ConstraintLayout) rootView, btnNext, btnPre);
        }
        // id holds btn_pre when only that button is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
