// Stand-in for the crypto SDK's session manager (the SDK is not rebuilt). It hands out sessions
// for the app ids it was configured with. It holds no server certificate: the certificate version
// is 0 and no signature can be checked, so verifySignature refuses (false). An app id it was not
// configured with is refused with BizDataNotFoundException.
package com.oplus.sdp.crypto;

import com.allawn.cryptography.AuthException;
import com.allawn.cryptography.exception.BizDataNotFoundException;
import com.oplus.sdp.cryptoconfig.builder.SessionConfigBuilder;

import java.security.GeneralSecurityException;

public final class SessionManager {
    private static volatile SessionConfigBuilder.CryptoConfig config;

    private SessionManager() {
    }

    public static void init(SessionConfigBuilder.CryptoConfig cryptoConfig) {
        config = cryptoConfig;
    }

    /** A new session for the app id, or null when the manager does not know the app id. */
    public static Session acquireSession(String appId) {
        SessionConfigBuilder.CryptoConfig current = config;
        if (current == null || !current.appKeys.containsKey(appId)) {
            return null;
        }
        try {
            return new Session(appId, current.appKeys.get(appId), current.sessionConfigs);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static void releaseSession(Session session) {
        if (session != null) {
            session.release();
        }
    }

    /** Version of the server certificate held for the app id: none is held, so 0. */
    public static long getCertVersion(String appId) throws BizDataNotFoundException {
        requireKnown(appId);
        return 0L;
    }

    /** Checks a server signature; with no server certificate held, every signature is refused. */
    public static boolean verifySignature(String appId, String signingInput, String signature) throws AuthException {
        try {
            requireKnown(appId);
        } catch (BizDataNotFoundException e) {
            throw new AuthException(e.getMessage());
        }
        return false;
    }

    private static void requireKnown(String appId) throws BizDataNotFoundException {
        SessionConfigBuilder.CryptoConfig current = config;
        if (current == null || !current.appKeys.containsKey(appId)) {
            throw new BizDataNotFoundException("no data for app " + appId);
        }
    }
}
