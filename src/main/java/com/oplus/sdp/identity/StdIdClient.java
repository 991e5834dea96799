package com.oplus.sdp.identity;

import android.content.Context;

import com.oplus.sdp.idbase.IdServiceClient;
import com.oplus.sdp.idcommon.IdLogger;

import java.util.List;

/**
 * Client of the system id service (com.oplus.stdid).
 */
public final class StdIdClient extends IdServiceClient {
    @Override
    protected String authority() {
        return "com.oplus.stdid";
    }

    /**
     * Fetches the ids and caches them in IdCacheManager.
     */
    public void queryIds(Context context, List<String> keys, boolean refresh) {
        IdLogger.log("queryIds " + keys + (refresh ? " (expired)" : ""));
        IdCacheManager.getInstance().putIds(fetchIds(context, keys));
    }

    public static final class Holder {
        public static final StdIdClient INSTANCE = new StdIdClient();
    }
}
