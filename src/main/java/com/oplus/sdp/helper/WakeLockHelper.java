package com.oplus.sdp.helper;

import android.content.Context;
import android.os.PowerManager;

import com.oplus.owork.OWorkApplication;

/**
 * Keeps the CPU awake while uploads run. The lock is not reference counted: every acquire renews
 * its ten-minute timeout and one release ends it.
 */
public final class WakeLockHelper {
    private static final long TIMEOUT_MS = 10 * 60 * 1000L;
    private static PowerManager.WakeLock wakeLock;

    private WakeLockHelper() {
    }

    public static synchronized void acquire() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) OWorkApplication.helper.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OWork:TransferWakeLock");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(TIMEOUT_MS);
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
