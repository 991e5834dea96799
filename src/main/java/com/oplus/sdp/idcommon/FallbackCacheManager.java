package com.oplus.sdp.idcommon;

import android.content.Context;

import com.oplus.sdp.idbase.IdCacheBase;
import com.oplus.sdp.idbase.IdServiceClient;

import java.util.List;

/**
 * Id cache of the fallback path; provider names the service it asks ("OP_APP" the open-id app,
 * "MCS_APP" the secondary one).
 */
public final class FallbackCacheManager extends IdCacheBase {
    private static final FallbackCacheManager INSTANCE = new FallbackCacheManager();

    public volatile String provider;

    public static FallbackCacheManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void requestIds(Context context, List<String> list, boolean refresh) {
        IdServiceClient client = "OP_APP".equals(provider) ? AppIdClient.Holder.INSTANCE
                : "MCS_APP".equals(provider) ? SecondaryIdClient.Holder.INSTANCE : null;
        if (client == null) {
            IdLogger.log("no fallback provider");
            return;
        }
        putIds(client.fetchIds(context, list));
    }
}
