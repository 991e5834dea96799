package com.oplus.sdp.init;

import android.content.Context;

import com.oplus.sdp.epona.CallComponentInterceptor;
import com.oplus.sdp.transfer2.RouteManager;

/**
 * Sets up routing once RouteManager has its context: when the init check passes, requests are
 * first offered to the components of this process, before they go over IPC.
 */
public final class InitManager {
    private static final InitManager INSTANCE = new InitManager();

    private InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (RouteManager.getInitChecker().check(context)) {
            RouteManager.getInterceptors().add(new CallComponentInterceptor());
        }
    }
}
