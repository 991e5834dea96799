package com.oplus.sdp.idbase;

import android.content.Context;
import android.os.Bundle;

import com.oplus.sdp.idcommon.IdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Client of a device-id service app. The app is asked through its content provider:
 * call(authority, "getIds", null, extras with the string list "keys") answers a Bundle holding a
 * value for each key it knows.
 */
public abstract class IdServiceClient {
    public Context context;

    /** Authority of the service app's provider. */
    protected abstract String authority();

    /**
     * The ids the service app gave for these keys; empty when it is absent or fails.
     */
    public HashMap<String, String> fetchIds(Context caller, List<String> keys) {
        HashMap<String, String> ids = new HashMap<>();
        Context ctx = caller != null ? caller : context;
        if (ctx == null || keys.isEmpty()) {
            return ids;
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("keys", new ArrayList<>(keys));
        try {
            Bundle reply = ctx.getContentResolver().call(authority(), "getIds", null, extras);
            if (reply != null) {
                for (String key : keys) {
                    String value = reply.getString(key);
                    if (value != null) {
                        ids.put(key, value);
                    }
                }
            }
        } catch (RuntimeException e) {
            IdLogger.log("getIds failed: " + e.getMessage());
        }
        return ids;
    }
}
