/*
 * Stateless singleton that groups UI navigation helpers: checks that gate automatic connection, a
 * launcher that replaces the current activity with MainActivity, a transition helper, and a
 * browser launch for the filing website. Both checks share three conditions: the enable_state
 * preference (default true), an agreed privacy statement, and a non-empty last-login user id with
 * a logged-in account. They differ only in the last test, config sync versus guide completion.
 * startMainActivity forwards the caller's intent extras, adds the auto_open_connect_switch flag
 * and finishes the calling activity.
 */
package com.oplus.sdp.helper2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.oplus.owork.R;
import com.oplus.owork.ui.main.MainActivity;
import com.oplus.owork.ui.main.guide.GuideStatusChecker;
import com.oplus.owork.util.PreferencesUtils;
import com.oplus.sdp.account4.AccountManager2;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;
import com.oplus.sdp.util.SettingsUtils;

/**
 * 意图操作 UI Helper 类，处理意图操作相关
 */
@SuppressLint({"StaticFieldLeak"})
public final class IntentUiHelper {
    
    public static final IntentUiHelper INSTANCE = new IntentUiHelper();

    private IntentUiHelper() {
    }

    // True only when the stored last-login user id is non-null and non-empty and AccountManager2
    // reports a login.
    private boolean hasValidText() {
        CharSequence lastUid = SettingsUtils.getLastLoginUserId();
        return lastUid != null && lastUid.length() > 0 && AccountManager2.INSTANCE.isLogin();
    }

    // 默认参数入口：mask 第 2 位置位时 autoOpen 取 false
    public static void startMainActivity$default(IntentUiHelper helper, Activity activity, boolean autoOpen, int mask, Object marker) {
        // The marker argument is ignored; for example, mask 3 still has bit 2 set and gives false,
        // while mask 0 passes autoOpen through.
        helper.startMainActivity(activity, (mask & 2) != 0 ? false : autoOpen);
    }

    // The && chain short-circuits, so GuideStatusChecker is never queried once an earlier
    // condition fails.
    public final boolean isAutoOpenAllowed() {
        return PreferencesUtils.getBoolean("enable_state", true)
                && PrivacyStateChecker.INSTANCE.isStatementAgreed()
                && hasValidText()
                && GuideStatusChecker.companion.getInstance().isConfigSynced();
    }

    public final boolean isSwitchEnabled() {
        return PreferencesUtils.getBoolean("enable_state", true)
                && PrivacyStateChecker.INSTANCE.isStatementAgreed()
                && hasValidText()
                && SettingsUtils.isGuideFinished();
    }

    public final void startMainActivity(Activity activity, boolean autoOpen) {
        Logger2.debug("IntentUiHelper", "onStartUse autoOpen:" + autoOpen);
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setPackage(activity.getPackageName());
            // Copies all extras from the intent that started the caller; the auto_open flag is put
            // afterwards, so it replaces any extra of the same name.
            intent.putExtras(activity.getIntent());
            intent.putExtra("auto_open_connect_switch", autoOpen);
            activity.startActivity(intent);
            activity.finish();
            INSTANCE.overrideActivityTransition(activity, true);
        }
    }

    // Failures such as no app handling the VIEW intent are logged instead of thrown.
    public final void openBeianWebsite(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        try {
            context.startActivity(intent);
        } catch (Throwable th) {
            Logger2.errorWithCause("IntentUiHelper", "openWebAddress fail : ", th);
        }
    }

    // Returns false and changes no animation when the activity is null or already finishing; true
    // means a transition was requested.
    public final boolean overrideActivityTransition(Activity activity, boolean enter) {
        if (activity == null || activity.isFinishing()) {
            Logger2.debug("IntentUiHelper", "Activity is null or finishing.");
            return false;
        }
        // On API 34+ the first argument is the override type: 0 is OVERRIDE_TRANSITION_OPEN and 1
        // is OVERRIDE_TRANSITION_CLOSE, both using the same resources.
        if (Build.VERSION.SDK_INT >= 34) {
            if (enter) {
                activity.overrideActivityTransition(0, R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit);
            } else {
                activity.overrideActivityTransition(1, R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit);
            }
        } else if (enter) {
            activity.overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit);
        } else {
            // On older APIs the leave direction swaps the enter and exit animations.
            activity.overridePendingTransition(R.anim.coui_open_slide_exit, R.anim.coui_open_slide_enter);
        }
        return true;
    }
}
