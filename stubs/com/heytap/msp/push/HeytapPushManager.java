// Stand-in for the push SDK's manager (push is not rebuilt). It does not claim push support, so
// the app does not register. A test turns support on with setSupportPush(true); register then
// answers through the callback with a new registration id, and getRegister answers it again.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {
    private static volatile boolean supportPush;
    private static volatile ICallBackResultService callback;
    private static volatile String registerId;

    private HeytapPushManager() {
    }

    /** Test hook (not in the SDK): whether this device offers push. */
    public static void setSupportPush(boolean support) {
        supportPush = support;
    }

    public static boolean isSupportPush(Context context) {
        return supportPush;
    }

    public static void init(Context context, boolean debug) {
        registerId = null;
    }

    /** Registers the app; the id comes back later through callback.onRegister. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultCallback) {
        callback = resultCallback;
        if (!supportPush || appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            post(() -> resultCallback.onError(-1, "push not available"));
            return;
        }
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        String id = registerId;
        post(() -> resultCallback.onRegister(0, id));
    }

    /** Asks again for the registration id; answered through the register callback. */
    public static void getRegister() {
        ICallBackResultService resultCallback = callback;
        String id = registerId;
        if (resultCallback != null && id != null) {
            post(() -> resultCallback.onRegister(0, id));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
