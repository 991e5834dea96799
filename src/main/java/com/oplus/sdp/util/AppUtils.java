/*
 * Provides package lookups and a delayed process exit. getPackageInfo2 picks the PackageManager
 * overload by SDK level and returns null for unknown packages, and the version-code and installed
 * checks build on it. scheduleExit posts exitAppIfNotStarted onto a lazily created main-thread
 * Handler, which ends the process only while the connect notification is not a foreground service.
 * stopConnectAndExit stops the connection first and then takes that path with a five-second delay.
 */
package com.oplus.sdp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectNotificationHelper;

public final class AppUtils {
    /**
     * Created on the first scheduleExit and reused afterwards, so every delayed exit runs on the
     * main looper.
     */
    private static Handler mainHandler;

    public static final void scheduleExit(long intervalMs) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitAppIfNotStarted();
                }
            }, intervalMs);
        }
    }

    public static PackageInfo getPackageInfo2(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            // API 33 and later take the PackageInfoFlags overload, and older releases use the
            // int-flags one.
            if (BuildInfo.isAndroid13OrLater()) {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.INSTANCE.errorWithCause("AppUtils", "getPkgInfoByName error ", e);
            packageInfo = null;
        }
        return packageInfo;
    }

    public static final int getAppVersionCode(Context context) {
        try {
            String packageName = context.getPackageName();
            return getVersionCodeOf(context, packageName);
        } catch (Exception e) {
            Logger2.INSTANCE.error("AppUtils", "getVersionCode -> error = " + e.getMessage());
            return 0;
        }
    }

    public static final int getVersionCodeOf(Context context, String packageName) {
        PackageInfo packageInfo2 = getPackageInfo2(context, packageName);
        // A missing package gives 0, and getLongVersionCode is narrowed to int, which keeps its
        // low 32 bits.
        return packageInfo2 == null ? 0 : (int) packageInfo2.getLongVersionCode();
    }

    public static final boolean isPackageInstalled(Context context, String pkgName) {
        return getPackageInfo2(context, pkgName) != null;
    }

    public static final int setComponentEnabled(Context context, String componentClassName, boolean enabled) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), componentClassName);
        // The state handed to PackageManager is also returned: 2 when disabling and 1 when
        // enabling.
        int newState = !enabled ? 2 : 1;
        packageManager.setComponentEnabledSetting(componentName, newState, 1);
        return newState;
    }

    private static final void exitAppIfNotStarted() {
        ConnectNotificationHelper helper = ConnectNotificationHelper.INSTANCE;
        boolean isForegroundService = helper.isForegroundService();
        Logger2.INSTANCE.error("AppUtils", "exitAppDelay userStartApp:" + isForegroundService);
        // The flag is read when the delayed task runs, so the decision uses the state at that
        // moment, not the state when the exit was scheduled.
        if (!isForegroundService) {
            helper.closeConnectNotification();
            System.exit(0);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
    }

    public static void scheduleExitWithDefault(long intervalMs, int mask, Object marker) {
        // Bit 1 of mask replaces intervalMs with 5000 ms, so (0, 1, null) waits five seconds.
        // marker is not read.
        if ((mask & 1) != 0) {
            intervalMs = 5000L;
        }
        scheduleExit(intervalMs);
    }

    public static final void stopConnectAndExit() {
        ConnectManager.Companion.getInstanceLazy().stopConnect();
        ConnectNotificationHelper helper = ConnectNotificationHelper.INSTANCE;
        // Read before the notification is closed, and an exit is scheduled only when it is false;
        // the scheduled task checks the flag again before quitting.
        boolean isForegroundService = helper.isForegroundService();
        helper.closeConnectNotification();
        if (!isForegroundService) {
            scheduleExitWithDefault(0L, 1, null);
        }
    }

}
