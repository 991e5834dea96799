package com.oplus.sdp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks the system data platform app (com.oplus.dmp, listed in the manifest's queries) to sync
 * this app's data right away instead of at its next scheduled run.
 */
public final class DmpDataSyncUtils {
    private static final String DMP_PACKAGE = "com.oplus.dmp";
    private static final String ACTION_FAST_SYNC = DMP_PACKAGE + ".action.FAST_SYNC";

    private DmpDataSyncUtils() {
    }

    /**
     * Does nothing when the platform app is not installed. The request is an explicit broadcast to
     * that app carrying this app's package name.
     */
    public static void runFastSync(Context context) {
        try {
            context.getPackageManager().getPackageInfo(DMP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.INSTANCE.warn("DmpDataSyncUtils", "runFastSync: " + DMP_PACKAGE + " not installed");
            return;
        }
        Intent intent = new Intent(ACTION_FAST_SYNC).setPackage(DMP_PACKAGE)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(intent);
        Logger2.INSTANCE.debug("DmpDataSyncUtils", "runFastSync sent");
    }
}
