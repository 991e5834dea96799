// Stand-in for the vendor UI kit's panel dialog fragment: a bottom-sheet dialog fragment whose
// dialog is a panel.a and whose content is a panel fragment shown as its child fragment.
// a0 sets the first panel fragment, W swaps it, A shows the panel under a tag, o dismisses it
// (running the dialog's dismiss listener),
// s gives the dialog (null before it exists), Y sets whether the sheet can be dragged,
// Z whether it opens at full height, g0 its width in pixels.
package com.coui.appcompat.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class b extends BottomSheetDialogFragment {
    private final int containerId = View.generateViewId();
    private Fragment panelFragment;
    private boolean draggable = true;
    private boolean fullHeight;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public b() {
    }

    /** Whether the user can drag the sheet. */
    public void Y(boolean draggable) {
        this.draggable = draggable;
        applySheetSettings();
    }

    /** Whether the sheet opens expanded to the full height. */
    public void Z(boolean fullHeight) {
        this.fullHeight = fullHeight;
        applySheetSettings();
    }

    /** Width of the panel window in pixels. */
    public void g0(int widthPx) {
        this.width = widthPx;
        applySheetSettings();
    }

    /** The panel fragment shown first. */
    public void a0(Fragment fragment) {
        panelFragment = fragment;
    }

    /** Shows the panel under the given tag; a panel already added is left as it is. */
    public void A(FragmentManager manager, String tag) {
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    /** Puts another panel fragment in place of the current one. */
    public void W(Fragment fragment) {
        panelFragment = fragment;
        if (getView() != null && isAdded()) {
            getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        }
    }

    /** The panel dialog, or null while there is none. */
    public a s() {
        Dialog dialog = getDialog();
        return dialog instanceof a ? (a) dialog : null;
    }

    /**
     * Closes the panel and runs the dismiss listener set on its dialog, which
     * DialogFragment.dismiss() clears before it dismisses the dialog.
     */
    public void o() {
        a dialog = s();
        DialogInterface.OnDismissListener listener = dialog == null ? null : dialog.dismissListener;
        dismiss();
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new a(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(requireContext());
        content.setId(containerId);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (panelFragment != null && getChildFragmentManager().findFragmentById(containerId) == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, panelFragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applySheetSettings();
    }

    private void applySheetSettings() {
        a dialog = s();
        if (dialog == null) {
            return;
        }
        BottomSheetBehavior<FrameLayout> behavior = dialog.s();
        behavior.setDraggable(draggable);
        if (fullHeight) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
