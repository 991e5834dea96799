/*
 * LiveData wrapper that passes a source LiveData's Resource values on to its own observers. It
 * drops its entry from the owning LiveDataCache once the result is final. It subscribes to the
 * source lazily, the first time it gets an active observer, and LiveDataCache reuses it while its
 * current value is loading.
 */
package com.oplus.sdp.resource;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description 任务数据
 */
public class FetchLiveData<ReturnType> extends LiveData<Resource<ReturnType>> {

    private final AtomicBoolean started = new AtomicBoolean(false);
    private final LiveDataCache cache;
    private final String key;
    private final LiveData<Resource<ReturnType>> source;
    private boolean dispatched;

    FetchLiveData(LiveDataCache cache, String key, LiveData<Resource<ReturnType>> source) {
        this.cache = cache;
        this.key = key;
        this.source = source;
    }

    private void dispatchResult(Resource result) {
        if (dispatched) {
            // Once dispatched is set, any further source value is replaced by a canceled Resource
            // and the key is evicted.
            setValue(Resource.canceled(null));
            cache.evict(key);
            return;
        }
        // Success and error are final, so the key is evicted and the next getOrCreate builds a new
        // wrapper; loading leaves it cached for reuse.
        if (Resource.isSuccess(result.status) || Resource.isError(result.status)) {
            cache.evict(key);
        }
        setValue(result);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // compareAndSet keeps it to a single source subscription, even when the wrapper becomes
        // active again later.
        if (started.compareAndSet(false, true)) {
            source.observeForever(this::dispatchResult);
        }
    }

    @Override
    public Resource<ReturnType> getValue() {
        return (Resource<ReturnType>) super.getValue();
    }
}
