/*
 * Thin wrapper over one ResourceCache: entries are stored, looked up by two keys and cleared on
 * request, with no expiry.
 */
package com.oplus.sdp.cache;

import com.oplus.sdp.model.CacheEntry;
import com.oplus.sdp.store.ResourceCache;

/**
 * @description 简单缓存实现
 */
public class SimpleCache {

    private final ResourceCache cache = new ResourceCache();

    public void putEntry(String key, CacheEntry value) {
        cache.put(key, value);
    }

    public void clearAll() {
        cache.clear();
    }

    public CacheEntry getEntry(String key, String key2) {
        return cache.get(key, key2);
    }
}
