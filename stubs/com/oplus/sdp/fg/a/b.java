// Stand-in for the vendor self-update SDK's dialog builder (the self-update service is not
// rebuilt): builds the app-update alert dialog in the given theme; o sets the colour of its
// message text, n builds it. With no update service there is no new version to offer, so the
// dialog says the app is up to date.
package com.oplus.sdp.fg.a;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;

public class b {
    private final Context context;
    private final int themeResId;
    private int messageColorRes;

    public b(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    /** Colour resource of the dialog's message text. */
    public b o(int colorRes) {
        messageColorRes = colorRes;
        return this;
    }

    /** Builds the dialog. */
    public AlertDialog n() {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        AlertDialog dialog = new COUIAlertDialogBuilder(context, themeResId)
                .setTitle(appName)
                .setMessage("Up to date")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (messageColorRes != 0) {
            dialog.setOnShowListener(d -> {
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null) {
                    message.setTextColor(context.getColor(messageColorRes));
                }
            });
        }
        return dialog;
    }
}
