/*
 * Keyed registry of FetchLiveData wrappers, so that callers asking for the same key can share one
 * fetch that is still loading.
 */
package com.oplus.sdp.resource;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description LiveData缓存
 */
public class LiveDataCache {

    private final Map<String, FetchLiveData> cache = new HashMap<>();

    public void evict(String key) {
        cache.remove(key);
    }

    public <ReturnType> FetchLiveData<ReturnType> getOrCreate(String key, LiveData<Resource<ReturnType>> source) {
        FetchLiveData<ReturnType> cacheValue = cache.get(key);
        // An entry is reused only while its latest value is loading; one with no value yet, or a
        // finished one, is replaced by a new wrapper over the given source.
        if (cacheValue != null && cacheValue.getValue() != null && Resource.isLoading(cacheValue.getValue().status)) {
            return cacheValue;
        }

        FetchLiveData<ReturnType> newValue = new FetchLiveData<>(this, key, source);

        cache.put(key, newValue);

        return newValue;
    }
}
