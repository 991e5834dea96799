// Stand-in for the vendor id service, which is not rebuilt: the advertising id (OAID) is a random
// id made once per install and kept in the app's private preferences.
package com.sdid.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierManager {
    private static final String PREFS = "com.sdid.id";
    private static final String KEY_OAID = "oaid";

    private IdentifierManager() {
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        return oaid;
    }
}
