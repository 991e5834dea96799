/*
 * Asks the user in a dialog what to do with an incoming share, and finishes once any choice is
 * made. onCreate first settles the entrance flag, then builds the dialog. When connecting is
 * switched on, Send redirects the shared intent to SendEnvironCheckService; otherwise Settings
 * opens GuideActivity with the same extras, and cancelling just closes the activity.
 */
package com.oplus.owork.ui.send;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.oplus.owork.R;
import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.ui.main.guide.GuideActivity;
import com.oplus.sdp.base3.BaseActivity;
import com.oplus.sdp.brand.BrandResources;
import com.oplus.sdp.dialog.ResponsiveAlertDialogBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.IntentUtils;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.StatsReporter;

public final class SendEntranceActivity extends BaseActivity {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
    private Dialog dialog;
    private String entranceFlag;

    public SendEntranceActivity() {
        this.entranceFlag = "";
    }

    /**
     * Both stats are reported before the intent is checked, so they are counted even when nothing
     * ends up being sent.
     */
    private final void forwardShareData() {
        StatsReporter.reportEntrance(this, this.entranceFlag);
        StatsReporter.reportSendFile(this, this.entranceFlag);
        Intent intent = this.getIntent();
        if(intent != null) {
            SendEnvironCheckService.Companion checkServiceCompanion = SendEnvironCheckService.Companion;
            // With neither a data URI nor a ClipData URI there is nothing to send. A plain-text
            // share carrying EXTRA_TEXT also gets a toast saying the content is not supported.
            if(checkServiceCompanion.getDataUri(intent) == null) {
                if(TextUtils.equals("text/plain", this.getIntent().getType())) {
                    Intent currentIntent = this.getIntent();
                    Intrinsics.checkNotNullExpressionValue(currentIntent, "intent");
                    if(IntentUtils.getStringExtraSafe(currentIntent, "android.intent.extra.TEXT") != null) {
                        Toast.makeText(this, R.string.owork_not_suport_content_share, Toast.LENGTH_SHORT).show();
                    }
                }
                Logger2.INSTANCE.debug("SendEntranceActivity", "No data to send, " + this.entranceFlag);
                return;
            }
            // Any origin_uri already on the intent is read and written back, so the service can
            // use it when it resolves a file path.
            Uri originUri = checkServiceCompanion.getOriginUri(intent);
            intent.setData(intent.getData());
            intent.setClipData(intent.getClipData());
            intent.putExtra("origin_uri", originUri);
            // The activity's own intent is retargeted at the service, so its data, ClipData and
            // extras, including entrance_flag, travel with it.
            intent.setClass(this, SendEnvironCheckService.class);
            this.startService(intent);
        }
    }

    private final void launchGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Copies only the extras, which include the entrance_flag set by readEntranceFlag; the
        // shared data and ClipData are not copied.
        intent.putExtras(this.getIntent());
        this.startActivity(intent);
        this.finish();
    }

    /**
     * A missing intent, a missing extra or any exception while reading counts as empty. An empty
     * flag becomes entrance_shared and is stored back on the intent, so later forwarding carries
     * it.
     */
    private final void readEntranceFlag() {
        try {
            Intent intent = this.getIntent();
            this.entranceFlag = intent == null ? "" : (intent.getStringExtra("entrance_flag") == null ? "" : intent.getStringExtra("entrance_flag"));
        }
        catch(Exception ignored) {
            this.entranceFlag = "";
        }
        if(this.entranceFlag.length() == 0) {
            this.entranceFlag = "entrance_shared";
            Intent intent = this.getIntent();
            if(intent != null) {
                intent.putExtra("entrance_flag", this.entranceFlag);
            }
        }
    }

    private final void showSendDialog() {
        // Dismisses any dialog still showing, so only one is held and shown at a time.
        if(this.dialog != null) {
            Dialog oldDialog = this.dialog;
            Intrinsics.checkNotNull(oldDialog);
            oldDialog.dismiss();
            this.dialog = null;
        }
        ResponsiveAlertDialogBuilder builder = new ResponsiveAlertDialogBuilder(this);
        // Both the wording and the positive button depend on the connect switch: Send when it is
        // on, Settings when it is off.
        if(ConnectConfigSyncManager.Companion.getInstance().isConnectSwitchOn()) {
            builder.setTitleRes(R.string.send_to_owork_window_title);
            builder.setMessageRes(BrandResources.getBrandResourceId(this, R.string.send_to_owork_window_desc));
            builder.setPositiveButton(R.string.send, (DialogInterface dialogInterface, int which) -> onSendClicked(this, dialogInterface, which));
        }
        else {
            builder.setTitleRes(R.string.open_owork_window_title);
            builder.setMessageRes(R.string.open_owork_window_desc);
            builder.setPositiveButton(R.string.setting, (DialogInterface dialogInterface, int which) -> onSettingClicked(this, dialogInterface, which));
        }
        // Cancel and a back-press cancel finish the activity, as does either positive button, so
        // the activity never stays open without its dialog.
        this.dialog = builder.setNegativeButton(R.string.cancel, (DialogInterface dialogInterface, int which) -> onCancelClicked(this, dialogInterface, which))
                .setOnCancelListener((DialogInterface dialogInterface) -> onDialogCanceled(this, dialogInterface))
                .setCancelable(true).create();
        Dialog newDialog = this.dialog;
        Intrinsics.checkNotNull(newDialog);
        newDialog.show();
    }

    private static final void onSendClicked(SendEntranceActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.forwardShareData();
        this$0.finish();
    }

    private static final void onSettingClicked(SendEntranceActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.launchGuideActivity();
        this$0.finish();
    }

    private static final void onCancelClicked(SendEntranceActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    private static final void onDialogCanceled(SendEntranceActivity this$0, DialogInterface it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    public boolean usesAppBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readEntranceFlag();
        this.showSendDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from leaking its window when the activity is destroyed
        // while the dialog is still showing.
        Dialog currentDialog = this.dialog;
        if(currentDialog != null) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }
}
