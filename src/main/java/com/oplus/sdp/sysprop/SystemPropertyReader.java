/*
 * Reads a system property through the first mechanism the running OS supports, checked in this
 * order: the vendor properties API, a route call through RouteManager, then the platform
 * SystemProperties from Android Q onward. Older systems get an UnSupportedApiVersionException.
 */
package com.oplus.sdp.sysprop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.OplusSystemProperties;
import android.os.SystemProperties;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.transfer2.RouteManager;
import com.oplus.sdp.versioncheck.OsVersionChecker;

@SuppressLint("LongLogTag")
public class SystemPropertyReader {

    public static String getProperty(final String key, final String def) throws UnSupportedApiVersionException {
        if (OsVersionChecker.supportsOplusSystemProperties()){
            return OplusSystemProperties.get(key, def);
        } else if (OsVersionChecker.supportsEponaRoute()){
            // Read the property through the Epona route
            Request request = new Request.b().c("android.os.OplusSystemProperties")
                    .b("get").e("key", key).e("def", def).a();
            Response response = RouteManager.newCall(request).execute();
            if (response.isSuccessful()) {
                Bundle bundle = response.getBundle();
                return bundle.getString("result");
            } else {
                // On an unsuccessful call, checkThrowable is given IllegalArgumentException. If it
                // returns normally, the caller's default is returned.
                response.checkThrowable(IllegalArgumentException.class);
            }
            return def;
        } else if (OsVersionChecker.isAtLeastQ()){
            return SystemProperties.get(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
    }
}
