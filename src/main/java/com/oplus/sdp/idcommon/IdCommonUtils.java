package com.oplus.sdp.idcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Id types are bit flags: 4 DUID, 8 OUID (with OUID_STATUS), 16 GUID; they may be combined.
 */
public final class IdCommonUtils {
    private static final int TYPE_DUID = 4;
    private static final int TYPE_OUID = 8;
    private static final int TYPE_GUID = 16;

    private IdCommonUtils() {
    }

    /**
     * An id service is trusted only when it is a system app.
     */
    public static boolean isPackageValid(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hidden names are not decoded in this build (project rule): the text is returned as given,
     * so a lookup by it finds no package.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * How long an id stays cached: the resettable OUID pair 10 minutes, the device ids one day.
     */
    public static long getCacheDuration(String key) {
        if ("OUID".equals(key) || "OUID_STATUS".equals(key)) {
            return 10 * 60 * 1000L;
        }
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * 10000 when idType is a non-empty combination of known types, 10001 otherwise.
     */
    public static int checkIdType(int idType) {
        return idType != 0 && (idType & ~(TYPE_DUID | TYPE_OUID | TYPE_GUID)) == 0 ? 10000 : 10001;
    }

    /**
     * The keys of idType's ids, in a list the caller may change.
     */
    public static List<String> getIdKeys(int idType) {
        List<String> keys = new ArrayList<>();
        if ((idType & TYPE_DUID) != 0) {
            keys.add("DUID");
        }
        if ((idType & TYPE_OUID) != 0) {
            keys.add("OUID");
            keys.add("OUID_STATUS");
        }
        if ((idType & TYPE_GUID) != 0) {
            keys.add("GUID");
        }
        return keys;
    }
}
