package com.oplus.sdp.version;

import com.oplus.os.OplusBuild;

public class OsVersionUtils {
    /**
     * Any Throwable, e.g. OplusBuild being absent on the device, is logged and yields false.
     */
    public static synchronized boolean isSupportedOsVersion() {
        try {
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                return true;
            }
        } catch (Throwable th) {
            LogUtil.log("VersionUtils", "Get OsVersion Exception : " + th.toString());
        }
        return false;
    }
}
