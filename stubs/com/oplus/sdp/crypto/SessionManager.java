// Stand-in for the crypto SDK's session manager (the SDK is not rebuilt). It hands out sessions
// for the app ids it was configured with. It holds the device cloud's certificate: the first time
// it is asked for it, it fetches the newest one from the device cloud at GlobalConfig.getBaseUrl()
// (POST /crypto/cert/fetchByVersion {appId}, the service the app's CertService names, answered
// {statusCode, body: {version, cert (PEM)}}), then reports that version and checks signatures
// (SHA256withECDSA, Base64url) against the certificate's public key. Without a certificate the
// version is 0 and every signature is refused. An app id it was not configured with is refused with
// BizDataNotFoundException.
package com.oplus.sdp.crypto;

import com.allawn.cryptography.AuthException;
import com.allawn.cryptography.exception.BizDataNotFoundException;
import com.oplus.globalconfig.GlobalConfig;
import com.oplus.sdp.cryptoconfig.builder.SessionConfigBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public final class SessionManager {
    private static volatile SessionConfigBuilder.CryptoConfig config;
    private static X509Certificate cert;
    private static long certVersion;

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

    /** Version of the server certificate held for the app id, 0 while none could be had. */
    public static long getCertVersion(String appId) throws BizDataNotFoundException {
        requireKnown(appId);
        return heldCert(appId) == null ? 0L : certVersion;
    }

    /** Checks a server signature (Base64url) over signingInput against the held certificate. */
    public static boolean verifySignature(String appId, String signingInput, String signature) throws AuthException {
        try {
            requireKnown(appId);
        } catch (BizDataNotFoundException e) {
            throw new AuthException(e.getMessage());
        }
        X509Certificate held = heldCert(appId);
        if (held == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(held.getPublicKey());
            verifier.update(signingInput.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getUrlDecoder().decode(signature));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    /** The held certificate, fetched from the device cloud when none is held yet; null if it can't be had. */
    private static synchronized X509Certificate heldCert(String appId) {
        if (cert != null) {
            return cert;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(GlobalConfig.getBaseUrl()),
                    "/crypto/cert/fetchByVersion").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject().put("appId", appId).toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (answer.optInt("statusCode") != 200) {
                return null;
            }
            JSONObject body = answer.getJSONObject("body");
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(body.getString("cert").getBytes(StandardCharsets.US_ASCII)));
            certVersion = body.getLong("version");
        } catch (IOException | JSONException | GeneralSecurityException e) {
            return null;
        }
        return cert;
    }

    private static void requireKnown(String appId) throws BizDataNotFoundException {
        SessionConfigBuilder.CryptoConfig current = config;
        if (current == null || !current.appKeys.containsKey(appId)) {
            throw new BizDataNotFoundException("no data for app " + appId);
        }
    }
}
