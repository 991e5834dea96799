/*
 * Resolves a package name for a calling uid and pid. A uid that maps to exactly one package yields
 * that package. Otherwise the pid is looked up among running app processes, and that process's
 * first package, or its process name cut before any ':', is used. An empty string means the name
 * could not be found.
 */
package com.oplus.sdp.process;

import android.app.ActivityManager;
import android.content.Context;

import com.oplus.sdp.log.Logger;
import com.oplus.sdp.transfer2.RouteManager;

public class ProcessUtils {

    private static String getProcessNameByPid(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo :
                    activityManager.getRunningAppProcesses()) {
                try {
                    if (processInfo.pid == pid) {
                        return getProcessNameFromInfo(processInfo);
                    }
                } catch (Exception e) {
                    // An exception for one process entry is logged, and the scan moves on to the
                    // next entry.
                    Logger.d("Epona->PackageUtils",
                            "get processName form running app processes exception %s", new Object[] { e.getMessage() });
                }
            }
        }
        // Also reached when no ActivityManager is available or no running process has this pid.
        return "";
    }

    public static String getPackageNameForUid(int uid, int pid) {
        Context context = RouteManager.getContext();
        // No registered context: return an empty string rather than fail.
        if (context == null) {
            return "";
        }

        String[] packageArray = context.getPackageManager().getPackagesForUid(uid);
        // A shared uid lists several packages, and null means none, so both cases fall back to the
        // pid. For example, a uid with packages [a, b] goes to the process lookup.
        if (packageArray != null && packageArray.length == 1) {
            return packageArray[0];
        } else {
            return getProcessNameByPid(context, pid);
        }
    }

    private static String getProcessNameFromInfo(ActivityManager.RunningAppProcessInfo info) {
        String processName = "";
        String[] pkgList = info.pkgList;
        if (pkgList == null || pkgList.length == 0) {
            processName = info.processName;
            // Example: a process named "pkg.name:remote" becomes "pkg.name".
            if (processName.contains(":")) {
                processName = processName.substring(0, processName.indexOf(":"));
            }
        } else {
            processName = pkgList[0];
        }
        return processName;
    }
}
