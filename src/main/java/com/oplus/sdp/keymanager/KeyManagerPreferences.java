package com.oplus.sdp.keymanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * class of SharedPreferences for storing class key.
 *
 * @hide
 */
class KeyManagerPreferences {
    private SharedPreferences preferences;

    /**
     * constructor.
     *
     * @param context app context.
     */
    public KeyManagerPreferences(Context context) {
        // Every instance opens the same private file, so managers built from different instances
        // share one set of stored class keys.
        preferences = context.getSharedPreferences("__sdp_key_manager_sp", Context.MODE_PRIVATE);
    }

    /**
     * get SharedPreferences.
     *
     * @return SharedPreferences.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
