/*
 * Writes id-service messages to the Android debug log under tag IDHelper.
 */
package com.oplus.sdp.idcommon;

import android.util.Log;

public final class IdLogger {
    private IdLogger() {
    }

    public static void log(String msg) {
        Log.d("IDHelper", msg);
    }
}
