package com.oplus.sdp.idcommon;

/**
 * A cached id value and the time (epoch milliseconds) it expires.
 */
public final class CacheEntry {
    public final String value;
    public final long expireAt;

    public CacheEntry(String value, long expireAt) {
        this.value = value;
        this.expireAt = expireAt;
    }

    public boolean isExpired(long now) {
        return now >= expireAt;
    }
}
