/*
 * Builds and shows the confirm dialog for the close-and-reset action, centered on expanded windows
 * and anchored at the bottom otherwise, then recolors its positive button with the theme's error
 * color. showResetDialog wires both buttons to static helpers that dismiss the dialog before
 * forwarding to the caller's listener. createDialogBuilder and getErrorColor are public so other
 * dialogs can reuse the same style and color. The Companion holds no state.
 */
package com.oplus.sdp.helper2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.oplus.owork.R;
import com.oplus.owork.view.preference.OworkOpenResetPreference;
import com.oplus.sdp.color.ColorResolver;
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder;

/**
 * 弹窗 Helper 类，处理弹窗相关功能
 */
public final class AlertDialogHelper {

    public static final Companion Companion = new Companion();

    /**
     * Dismisses first and then calls onConfirm, so the listener runs after the dialog has been
     * told to close.
     */
    private static final void onConfirmClick(OworkOpenResetPreference.DialogOnClickListener dialogOnClickListener, DialogInterface dialog, int which) {
        dialog.dismiss();
        dialogOnClickListener.onConfirm();
    }

    private static final void onCancelClick(OworkOpenResetPreference.DialogOnClickListener dialogOnClickListener, DialogInterface dialog, int which) {
        dialog.dismiss();
        dialogOnClickListener.onCancel();
    }

    public final AlertDialog showResetDialog(Activity context, final OworkOpenResetPreference.DialogOnClickListener dialogOnClickListener) {
        // 大屏居中显示，否则底部显示
        int gravity = ResponsiveUiHelper.isExpandedWindow(context) ? 17 : 80;
        ResponsiveAlertDialogBuilder createDialogBuilder = createDialogBuilder(context);
        createDialogBuilder.setTitleRes(R.string.owork_close_reset_title);
        createDialogBuilder.setMessageRes(R.string.owork_close_reset_content);
        createDialogBuilder.setGravity2(gravity);
        createDialogBuilder.setPositiveButton(R.string.owork_close_des, (DialogInterface.OnClickListener) (dialog, which) -> onConfirmClick(dialogOnClickListener, dialog, which));
        createDialogBuilder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) (dialog, which) -> onCancelClick(dialogOnClickListener, dialog, which));
        AlertDialog alertDialog = createDialogBuilder.show();
        // Tinting has to follow show(), because the button views exist only once the dialog is
        // created; before that, the lookup returns null and the color stays unchanged.
        tintPositiveButton(context, alertDialog);
        return alertDialog;
    }

    public final ResponsiveAlertDialogBuilder createDialogBuilder(Context context) {
        return new ResponsiveAlertDialogBuilder(context, R.style.COUIAlertDialog_Center);
    }

    public final int getErrorColor(Context context) {
        return ColorResolver.getAttrColor(context, R.attr.couiColorError);
    }

    public final Button tintPositiveButton(Context context, AlertDialog alertDialog) {
        // android.R.id.button1 is the positive button; if it is not found, nothing is tinted and
        // null is returned.
        Button button = (Button) alertDialog.findViewById(android.R.id.button1);
        int errorColor = getErrorColor(context);
        if (button != null) {
            button.setTextColor(errorColor);
        }
        return button;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
