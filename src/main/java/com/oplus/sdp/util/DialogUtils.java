/*
 * Builds and shows alert dialogs for an Activity through ResponsiveAlertDialogBuilder.
 * createDialog does the core work: it turns away finishing activities, sets only the parts it is
 * given, makes the dialog non-cancelable and installs a back-key listener. showConfirmDialog
 * builds a two-button confirm dialog on top of it. showConfirmDialog$default fills in omitted
 * arguments from a bit mask, then delegates.
 */
package com.oplus.sdp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.oplus.owork.R;
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DialogUtils {
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public static final AlertDialog createDialog(Activity activity, String str, String str2,
                                                 Integer num, Integer num2,
                                                 DialogInterface.OnClickListener onClickListener,
                                                 DialogInterface.OnClickListener onClickListener2) {
        // Returns null instead of throwing when there is no usable activity, so callers must
        // handle a null dialog.
        if (activity == null || activity.isFinishing()) {
            Logger2.INSTANCE.debug("DialogUtils", "Abandon create dialog via activity is null or finishing.");
            return null;
        }
        ResponsiveAlertDialogBuilder createBuilder = createBuilder(activity);
        if (str != null) {
            createBuilder.setTitle(str);
        }
        if (str2 != null) {
            createBuilder.setMessage(str2);
        }
        // A button is added only when its label resource is non-null; its listener may still be
        // null.
        if (num != null) {
            createBuilder.setNegativeButton(num.intValue(), onClickListener);
        }
        if (num2 != null) {
            createBuilder.setPositiveButton(num2.intValue(), onClickListener2);
        }
        // With cancel disabled, the back key no longer closes the dialog by itself, which is why
        // the key listener below dismisses it explicitly.
        createBuilder.setCancelable(false);
        createBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return DialogUtils.dismissOnBack(dialogInterface, i, keyEvent);
            }
        });
        return createBuilder.show();
    }

    /** Dismisses the dialog when the back key is released. */
    private static final boolean dismissOnBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so a back press acts once, on
        // release. False is returned either way, leaving the key event unconsumed.
        if (keyCode == 4 && event != null && event.getAction() == 1) {
            dialog.dismiss();
            return false;
        }
        return false;
    }

    public static final ResponsiveAlertDialogBuilder createBuilder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ResponsiveAlertDialogBuilder(context);
    }

    public static final Dialog showConfirmDialog(Activity context, String str, String str2, int i, final Function0<Unit> positive, final Function0<Unit> negative) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(positive, "positive");
        Intrinsics.checkNotNullParameter(negative, "negative");
        // A null context has already thrown above; only a finishing activity is turned away here,
        // with a null result.
        if (context.isFinishing()) {
            Logger2.INSTANCE.debug("DialogUtils", "Abandon create dialog via activity is null or finishing.");
            return null;
        }
        // The negative button is always labelled R.string.cancel, and the positive button uses the
        // resource id i.
        return createDialog(context, str, str2, Integer.valueOf((int) R.string.cancel), Integer.valueOf(i), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i2) {
                DialogUtils.onNegativeClick(negative, dialogInterface, i2);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i2) {
                DialogUtils.onPositiveClick(positive, dialogInterface, i2);
            }
        });
    }

    public static Dialog showConfirmDialog$default(Activity activity, String str, String str2, int i, Function0 initializer, Function0 initializer2, int i2, Object obj) {
        // Bits of i2 mark which arguments to replace: bit 2 blanks the title, bit 4 blanks the
        // message and bit 8 sets the positive label to R.string.setting. For example, i2 = 12
        // keeps str but uses an empty message and the setting label.
        String str3 = (i2 & 2) != 0 ? "" : str;
        String str4 = (i2 & 4) != 0 ? "" : str2;
        if ((i2 & 8) != 0) {
            i = R.string.setting;
        }
        return showConfirmDialog(activity, str3, str4, i, initializer, initializer2);
    }

    private static final void onPositiveClick(Function0 positive, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(positive, "$positive");
        positive.invoke();
    }

    private static final void onNegativeClick(Function0 negative, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(negative, "$negative");
        // Only the negative path dismisses here; the positive listener just runs its callback.
        dialogInterface.dismiss();
        negative.invoke();
    }
}
