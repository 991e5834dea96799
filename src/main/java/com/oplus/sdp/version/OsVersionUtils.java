/*
 * Reports whether the OS version number from OplusBuild is at least 22, and returns false when the
 * lookup throws.
 */
package com.oplus.sdp.version;

import com.oplus.os.OplusBuild;
import com.oplus.sdp.util.LogUtil;

public class OsVersionUtils {
    public static synchronized boolean isSupportedOsVersion() {
        try {
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                return true;
            }
        } catch (Throwable th) {
            LogUtil.d("VersionUtils", "Get OsVersion Exception : " + th.toString());
        }
        return false;
    }
}
