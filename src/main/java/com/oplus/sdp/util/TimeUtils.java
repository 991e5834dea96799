/*
 * Returns the current time in milliseconds, preferring the network clock only when it disagrees
 * with the local clock by more than a minute.
 */
package com.oplus.sdp.util;

import android.os.SystemClock;

import java.time.DateTimeException;

public final class TimeUtils {
    public static final TimeUtils INSTANCE = new TimeUtils();

    private TimeUtils() {}

    public static final long getNetworkTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long networkTimeMillis = currentTimeMillis;
        if (BuildInfo.isAndroid13OrLater()) {
            try {
                networkTimeMillis = SystemClock.currentNetworkTimeClock().millis();
            } catch (DateTimeException e) {
                // Falls back to the local clock
            }
        }
        // Example: local 1,000,000 and network 1,070,000 differ by 70,000 ms, so the network time
        // wins; a 30,000 ms gap keeps the local time. Before Android 13 or after a
        // DateTimeException both values are equal, giving the local time.
        return Math.abs(networkTimeMillis - currentTimeMillis) > 60000 ? networkTimeMillis : currentTimeMillis;
    }
}
