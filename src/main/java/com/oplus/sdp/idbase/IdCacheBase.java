package com.oplus.sdp.idbase;

import android.content.Context;

import com.oplus.sdp.idcommon.CacheEntry;
import com.oplus.sdp.idcommon.IdCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of ids, each kept until its expiry time. Ids missing or expired are requested from the
 * subclass's source first.
 */
public abstract class IdCacheBase {
    protected final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

    /**
     * Fetches the ids in list and stores them (putIds). refresh is true when some of them were
     * cached before and have expired.
     */
    public abstract void requestIds(Context context, List<String> list, boolean refresh);

    public HashMap<String, String> getIds(Context context, List<String> keys) {
        long now = System.currentTimeMillis();
        List<String> missing = new ArrayList<>();
        boolean refresh = false;
        for (String key : keys) {
            CacheEntry entry = cache.get(key);
            if (entry == null || entry.isExpired(now)) {
                missing.add(key);
                refresh |= entry != null;
            }
        }
        if (!missing.isEmpty()) {
            requestIds(context, missing, refresh);
        }
        HashMap<String, String> ids = new HashMap<>();
        for (String key : keys) {
            CacheEntry entry = cache.get(key);
            if (entry != null) {
                ids.put(key, entry.value);
            }
        }
        return ids;
    }

    /**
     * Caches each id for its key's cache duration.
     */
    public void putIds(Map<String, String> ids) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> id : ids.entrySet()) {
            cache.put(id.getKey(), new CacheEntry(id.getValue(), now + IdCommonUtils.getCacheDuration(id.getKey())));
        }
    }
}
