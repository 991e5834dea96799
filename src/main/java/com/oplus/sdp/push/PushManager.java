/*
 * Keeps one process-wide push registration id, a registered flag and a listener list, all static
 * and shared through the singleton. addListener either hands a listener the known id at once or,
 * when no id is known and no registration is pending, calls register. register starts the push
 * service and passes a PushCallback, which later stores the id and notifies listeners or clears
 * the flag.
 */
package com.oplus.sdp.push;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.oplus.owork.OWorkApplication;
import com.oplus.owork.R;
import com.oplus.sdp.helper.EnvironmentManager;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;

import java.util.ArrayList;

public final class PushManager {

    private static String registrationId;

    /**
     * True from the moment a registration request is sent until a callback clears it; this stops a
     * second request while the id is still empty.
     */
    private static boolean registered;

    private static final ArrayList<RegistrationListener> listeners;

    public static final PushManager instance;

    private PushManager() {
    }

    static {
        instance = new PushManager();
        registrationId = "";
        listeners = new ArrayList();
    }

    public final void addListener(RegistrationListener registrationListener) {
        Intrinsics.checkNotNullParameter(registrationListener, "listener");
        // The contains check uses equals, so a listener is stored once, yet it is handed the id
        // again on every call once an id is known.
        if (!listeners.contains(registrationListener)) {
            listeners.add(registrationListener);
        }
        if (registrationId.length() == 0) {
            if (!registered) register();
        } else {
            registrationListener.onRegistered(registrationId);
        }
    }

    /**
     * Returns the live list, not a copy. PushCallback walks a copy of it.
     */
    public final ArrayList<RegistrationListener> getListeners() { return listeners; }

    public final String getRegistrationId() {
        return registrationId;
    }

    public final void register() {
        Context context = OWorkApplication.helper.getContext();
        if (registered) {
            return;
        }
        // Returns without setting the flag, so each later addListener call tries again.
        if (!HeytapPushManager.isSupportPush(context)) {
            Logger2.INSTANCE.error("PushManager", "Push not support");
            return;
        }
        HeytapPushManager.init(context, false);
        // 初始化Push服务
        EnvironmentManager environmentManager = EnvironmentManager.instance;
        // A release environment selects the release key and secret resources; any other
        // environment selects the test ones.
        String s1 =
                context.getString(environmentManager.isRelease() ? R.string.open_app_key : R.string.open_app_key_test);
        Intrinsics.checkNotNullExpressionValue(s1, "context.getString(\n     …t\n            }\n        )");
        String s2 = context.getString(environmentManager.isRelease() ? R.string.open_app_secret :
                R.string.open_app_secret_test);
        Intrinsics.checkNotNullExpressionValue(s2, "context.getString(\n     …t\n            }\n        )");
        HeytapPushManager.register(context, s1, s2, new PushCallback());
        // Set as soon as the request is sent, not on success; onError and an empty onRegister
        // reset it.
        registered = true;
    }

    public final void removeListener(RegistrationListener registrationListener) {
        Intrinsics.checkNotNullParameter(registrationListener, "listener");
        // Removal uses equals; a listener that is not in the list is ignored.
        listeners.remove(registrationListener);
    }

    public final void setRegistered(boolean z) {
        registered = z;
    }

    public final void setRegistrationId(String str) {
        // Null is rejected here, which is why PushCallback turns a null id into an empty string
        // before storing it.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        registrationId = str;
    }

    public interface RegistrationListener {
        void onRegistered(String str);
    }
}
