package com.oplus.sdp.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Ends the app's process after a delay, so that it starts anew (with settings changed meanwhile)
 * when next used.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static void restartDelayed(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> Process.killProcess(Process.myPid()), delayMillis);
    }
}
