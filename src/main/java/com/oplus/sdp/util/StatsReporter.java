/*
 * Sends analytics events through StatsSdk. Each public report method builds a key-value map for
 * one event id and hands it to sendEvent, which adds the account SSO id and the raw device id
 * before reporting; reportEvent sends only those two keys.
 */
package com.oplus.sdp.util;

import android.content.Context;

import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.account4.AccountManager2;
import com.oplus.sdp.stats.StatsSdk;

import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {}

    public static final void reportEvent(Context context, String eventId) {
        sendEvent(context, eventId, null);
    }

    private static final void sendEvent(Context context, String eventId, HashMap<String, String> hashMap) {
        // A null context drops the event silently; nothing is reported or logged.
        if (context != null) {
            if (hashMap == null) {
                // reportEvent passes no map, so a fresh one is made here to carry the two
                // identifying keys.
                Map<String, String> newMap = new HashMap<>();
                newMap.put("user_sso_id", AccountManager2.INSTANCE.getSsoid());
                newMap.put("phone_device_id", UniqueIdUtils.getDuidRaw());
                StatsSdk.report(context, "YOUR_STATS_APP_ID", "YOUR_STATS_APP_ID", eventId, newMap);
                return;
            }
            // The caller's map is changed in place; a caller key named user_sso_id or
            // phone_device_id would be overwritten.
            hashMap.put("user_sso_id", AccountManager2.INSTANCE.getSsoid());
            hashMap.put("phone_device_id", UniqueIdUtils.getDuidRaw());
            StatsSdk.report(context, "YOUR_STATS_APP_ID", "YOUR_STATS_APP_ID", eventId, hashMap);
        }
    }

    public static final void reportConnectToggle(Context context, boolean open, String entrance) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The boolean is stored as text, so the value is "true" or "false".
        hashMap.put("connect_open_close", String.valueOf(open));
        hashMap.put("connect_entrance", entrance);
        sendEvent(context, "connect_open_close", hashMap);
    }

    public static final void reportEntrance(Context context, String entrance) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("entrance", entrance);
        sendEvent(context, "entrance", hashMap);
    }

    public static final void reportPasswordSetting(Context context, String mode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("password_setting", mode);
        sendEvent(context, "password_setting", hashMap);
    }

    public static final void reportPushError(Context context, int errorType, String pushMsgType, long sendTime, long receiveTime, String reason) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Numbers are sent as decimal strings, e.g. errorType 3 becomes "3"; the two times are
        // rendered the same way from their long values.
        hashMap.put("error_type", String.valueOf(errorType));
        hashMap.put("push_msg_type", pushMsgType);
        hashMap.put("push_send_time", String.valueOf(sendTime));
        hashMap.put("push_receive_time", String.valueOf(receiveTime));
        hashMap.put("reason", reason);
        sendEvent(context, "push_error_msg", hashMap);
    }

    public static final void reportSendFile(Context context, String entrance) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("send_file", entrance);
        sendEvent(context, "send_file", hashMap);
    }
}
