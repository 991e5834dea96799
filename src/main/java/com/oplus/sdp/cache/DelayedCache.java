/*
 * Stores CacheEntry values in a ResourceCache and schedules each one's removal on the main thread
 * after its time to live. putEntry stores the entry and posts the delayed call, which passes the
 * same key and value to removeEntry.
 */
package com.oplus.sdp.cache;

import android.os.Handler;
import android.os.Looper;

import com.oplus.sdp.model.CacheEntry;
import com.oplus.sdp.store.ResourceCache;

/**
 * @description 延迟移除缓存实现
 */
public class DelayedCache {

    private final ResourceCache cache = new ResourceCache();
    /**
     * Built on the main looper, so every scheduled removal runs on the main thread, in the
     * millisecond delay that postDelayed takes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void runDelayedRemoval(String key, CacheEntry value) {
        removeEntry(key, value);
    }

    public void putEntry(String key, CacheEntry value) {
        cache.put(key, value);
        // 条目的有效时长过后将其移除
        handler.postDelayed(() -> runDelayedRemoval(key, value), value.getTimeToLive());
    }

    public CacheEntry getEntry(String key, String key2) {
        return cache.get(key, key2);
    }

    public void removeEntry(String key, CacheEntry value) {
        cache.remove(key, value);
    }
}
