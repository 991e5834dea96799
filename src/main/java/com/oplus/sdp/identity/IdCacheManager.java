/*
 * Cache used by the standard identifier path: IdUtils.loadIdMap reads a key list through getIds
 * inherited from IdCacheBase, and requestIds is the override that forwards keys to StdIdClient.
 * Before forwarding, OUID and OUID_STATUS are answered locally with fixed defaults and taken out
 * of the list, so the client queries only the remaining keys.
 */
package com.oplus.sdp.identity;

import android.content.Context;

import com.oplus.sdp.idbase.IdCacheBase;
import com.oplus.sdp.idcommon.CacheEntry;
import com.oplus.sdp.idcommon.IdCommonUtils;

import java.util.List;

/**
 * 缓存管理器，处理GUID等标识符的缓存
 */
public class IdCacheManager extends IdCacheBase {

    public static IdCacheManager instance;

    public static IdCacheManager getInstance() {
        if (instance == null) {
            synchronized (IdCacheManager.class) {
                if (instance == null) {
                    instance = new IdCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestIds(Context context, List<String> list, boolean z) {
        cacheDefault(list, "OUID", "");
        cacheDefault(list, "OUID_STATUS", "FALSE");
        // By now the list holds only the keys not answered by cacheDefault.
        StdIdClient.Holder.INSTANCE.queryIds(context, list, z);
    }

    // 对请求中的 key 直接缓存默认值，并从待请求列表中移除
    public final void cacheDefault(List<String> list, String key, String defaultValue) {
        if (list.contains(key)) {
            // Expiry is the current time plus the per-key duration from
            // IdCommonUtils.getCacheDuration.
            cache.put(key, new CacheEntry(defaultValue, System.currentTimeMillis() + IdCommonUtils.getCacheDuration(key)));
            // List.remove(Object) drops only the first occurrence of a duplicated key.
            list.remove(key);
        }
    }

}
