/*
 * Helpers for a connect request that arrives by push: isTimeout checks whether the message is
 * stale, checkConnectPassword verifies the password and starts the connection, and
 * showConnectConfirm prompts the user by dialog or by notification.
 */
package com.oplus.sdp.push;

import android.content.Context;

import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectNotificationHelper;
import com.oplus.owork.push.PushMessageEntity;
import com.oplus.owork.ui.connect.ConnectDialogActivity;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.ScreenUtils;
import com.oplus.sdp.util.TimeUtils;

public final class PushMessageUtils {

    public static final PushMessageUtils instance;

    private PushMessageUtils() {
    }

    // 判断消息是否过时
    public static final boolean isTimeout(PushMessageEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        Long createTimeMillis = entity.getCreateTimeMillis();
        boolean timeout;
        if (createTimeMillis != null) {
            long networkTime = TimeUtils.getNetworkTime();
            long serverTime = entity.getCreateTimeMillis().longValue();
            // Stale when the two times differ by a minute or more in either direction, for example
            // a create time of 100000 against 170000 gives 70000, which is stale, while 150000
            // gives 50000, which is not.
            timeout = Math.abs(serverTime - networkTime) >= 60000L;
            Logger2.INSTANCE.debug("PushMessageUtils",
                    "serverTime = " + serverTime + ", currentDeviceTime = " + networkTime + ", isTimeout = " + timeout);
        } else {
            // A message with no create time is never treated as stale.
            timeout = false;
        }
        return timeout;
    }

    // 验证连接密码
    public static final boolean checkConnectPassword(String password, boolean blocked, boolean enabled) {
        Intrinsics.checkNotNullParameter(password, "password");
        boolean result = false;
        // When blocked or not enabled, false is returned without checking the password.
        if (!blocked && enabled) {
            boolean empty;
            if (password.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }
            // An empty password fails before verification; only a verified password starts the
            // connection and returns true.
            if (empty || !ConnectConfigSyncManager.Companion.getInstance().verifyPassword(password)) {
                Logger2.INSTANCE.debug("PushMessageUtils", "push connect password check error");
            } else {
                ConnectManager.Companion.getInstance().startConnect();
                result = true;
            }
        }
        return result;
    }

    // 显示连接确认的通知或窗口
    public static final void showConnectConfirm(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");

        boolean screenOnCompat = ScreenUtils.isScreenInteractive(context);
        boolean keyguardLocked = ScreenUtils.isKeyguardLocked2(context);
        Logger2.INSTANCE.error("PushMessageUtils",
                "onGetConnectConfirmMsg screenOn:" + screenOnCompat + " keyguardLocked:" + keyguardLocked);
        // The dialog is shown only when the screen is interactive and the keyguard is unlocked;
        // otherwise any open dialog is closed and a notification is shown, so the prompt appears
        // in one place.
        if (screenOnCompat && !keyguardLocked) {
            ConnectDialogActivity.Companion.startDialog(context, message);
        } else {
            ConnectDialogActivity.Companion.finishCurrentDialog();
            ConnectNotificationHelper.INSTANCE.showConfirmNotification(message);
        }
    }

    static {
        instance = new PushMessageUtils();
    }
}
