/*
 * Singleton whose one method, for a non-null activity, builds an AlertDialog using the centered
 * alert dialog style and a color resource passed to the builder, then checks that the built dialog
 * is not null.
 */
package com.oplus.sdp.update2;

import android.app.Activity;

import com.oplus.owork.R;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class SelfUpdateDialog {
    public static final SelfUpdateDialog INSTANCE = new SelfUpdateDialog();

    private SelfUpdateDialog() {
    }

    public final void showUpdateDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AlertDialog dialog = new com.oplus.sdp.fg.a.b(activity, R.style.COUIAlertDialog_Center)
                .o(R.color.coui_alert_dialog_content_text_color).n();
        Intrinsics.checkNotNullExpressionValue(dialog, "SauSelfUpdateBuilder(act…\n                .build()");
    }
}
