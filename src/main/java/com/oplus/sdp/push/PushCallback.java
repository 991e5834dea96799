package com.oplus.sdp.push;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.oplus.sdp.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

public final class PushCallback implements ICallBackResultService {

    PushCallback() {
    }

    @Override
    public void onError(int i, String s) {
        // Clearing both fields lets the next addListener start a new registration.
        PushManager.instance.setRegistrationId("");
        PushManager.instance.setRegistered(false);
        Logger2.INSTANCE.error("PushManager", "onError: " + i + ", " + s);
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
    }

    @Override
    public void onGetPushStatus(int i, int i1) {
    }

    @Override
    public void onRegister(int i, String s) {
        Logger2.INSTANCE.debug("PushManager", "onRegister: " + i + ", " + s);
        // 回调的注册状态，包括注册成功和注册失败。
        PushManager pushManager = PushManager.instance;
        // A null id is stored as empty. Listeners are then not notified, and registered is
        // cleared, so the next addListener starts a new registration.
        if (s == null) s = "";
        // 获取注册ID
        pushManager.setRegistrationId(s);
        String registrationId = PushManager.instance.getRegistrationId();
        if (registrationId.length() != 0) {
            // Notifies every listener, including those already given an earlier id. A copy is
            // walked, since a listener may remove itself when it gets the id.
            Iterator iterator = new ArrayList<>(PushManager.instance.getListeners()).iterator();
            while (iterator.hasNext()) {
                ((PushManager.RegistrationListener) iterator.next()).onRegistered(PushManager.instance.getRegistrationId());
            }
        } else {
            pushManager.setRegistered(false);
        }
    }

    @Override
    public void onSetPushTime(int i, String s) {
    }

    @Override
    public void onUnRegister(int i) {
        // Only the id is cleared. registered stays true, so addListener will not register again.
        PushManager.instance.setRegistrationId("");
        Logger2.INSTANCE.debug("PushManager", "onUnRegister: " + i);
    }
}
