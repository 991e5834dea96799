/*
 * Elapsed-time test in milliseconds, plus a default-argument bridge that uses a one-second timeout
 * when bit 2 of its mask is set.
 */
package com.oplus.sdp.helper;

/**
 * 超时检查器
 * 检查当前时间与上次时间的差值是否超过指定阈值
 */
public final class TimeoutChecker {
    public static final boolean isExpired(long currentTime, long lastTime, long timeoutMillis) {
        // The test is strict: with a 1000 ms timeout, 5000 - 4000 = 1000 is not expired, but 5000
        // - 3000 = 2000 is.
        return (currentTime - lastTime) > timeoutMillis;
    }

    public static boolean isExpiredDefault(long currentTime, long lastTime,
                                           long timeoutMillis, int mask,
                                           Object marker) {
        if ((mask & 2) != 0) {
            timeoutMillis = 1000L;
        }
        return isExpired(currentTime, lastTime, timeoutMillis);
    }
}
