/*
 * Sends a byte-array request to a crypto engine, choosing among a remote route, a local call and
 * an error by version checks made at each call. The provider class name is set once in the static
 * initializer, before any call, and becomes the target of the remote request. The local helpers
 * both return null, so the local path always yields null, and if the platform provider is
 * unavailable the remote request carries a null name.
 */
package com.oplus.sdp.crypto5;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.transfer2.RouteManager;
import com.oplus.sdp.version.OsVersionChecker;

public class CryptoProxy {
    private static String providerClassName = null;
    static {
        if (OsVersionChecker.isAppPlatformProviderAvailable()) {
            providerClassName = "com.oplus.appplatform.CryptoengProvider";
        } else {
            providerClassName = (String)loadLocalProvider();
        }
    }

    public static byte[] callCryptoEngine(byte[] params) throws UnSupportedApiVersionException {
        if (OsVersionChecker.isRemoteCallSupported()) {
            // Params go under PARAMS_KEY, and a successful response's bundle holds the answer
            // under "result".
            Response response = RouteManager.newCall(new Request.b().c(providerClassName).d("PARAMS_KEY", params).a()).execute();
            if (response.isSuccessful()) {
                return response.getBundle().getByteArray("result");
            } else {
                // A failed response becomes null rather than an exception.
                return null;
            }
        } else if (OsVersionChecker.isLocalCallSupported()) {
            return (byte[])invokeLocalCrypto(params);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    // No local provider is available; always null.
    private static Object loadLocalProvider() {
        return null;
    }

    // No local crypto engine is available; always null.
    private static Object invokeLocalCrypto(byte[] params) {
        return null;
    }
}
