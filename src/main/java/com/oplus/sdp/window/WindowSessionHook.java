/*
 * Sets up SessionHookBase for IWindowSession, naming binder "windowInner" and marking it as not a
 * service.
 */
package com.oplus.sdp.window;

import android.view.IWindowSession;

import com.oplus.sdp.hook.SessionHookBase;

/**
 * for window session hook mechanism.
 */
public class WindowSessionHook extends SessionHookBase<IWindowSession> {
    public WindowSessionHook() {
        binder = "windowInner";
        isService = false;
    }
}
