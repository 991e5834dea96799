/*
 * Reads a platform system property on Android L and later. On older versions it throws
 * UnSupportedApiVersionException instead of returning the default.
 */
package com.oplus.sdp.sysprop;

import android.os.SystemProperties;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.sdp.versioncheck.OsVersionChecker;

public class LegacySystemPropertyReader {

    public static String getProperty(String key, String def) throws UnSupportedApiVersionException {
        if (OsVersionChecker.isAtLeastL()){
            return SystemProperties.get(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }
}
