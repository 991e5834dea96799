package com.oplus.sdp.idcommon;

import android.content.Context;

import java.util.HashMap;

/**
 * State and queries of the fallback id path (no stdid service). DeviceIdProvider.initialize sets
 * the flags.
 */
public final class FallbackIdUtils {
    public static volatile boolean appAvailable;
    public static volatile boolean initialized;
    public static volatile boolean useSecondary;

    private FallbackIdUtils() {
    }

    public static Context getAppContext(Context context) {
        return context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The ids of idType from the fallback service; empty while no fallback service is usable.
     * An unsupported idType throws with the check code as message, as IdUtils.loadIdMap does.
     */
    public static HashMap<String, String> getIdMap(Context context, int idType) {
        int check = IdCommonUtils.checkIdType(idType);
        if (check != 10000) {
            throw new RuntimeException(String.valueOf(check));
        }
        if (!initialized || !(appAvailable || useSecondary)) {
            return new HashMap<>();
        }
        return FallbackCacheManager.getInstance().getIds(getAppContext(context), IdCommonUtils.getIdKeys(idType));
    }
}
