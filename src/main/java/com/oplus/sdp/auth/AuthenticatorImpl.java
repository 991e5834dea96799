/*
 * Implements the Authenticator contract on top of a SessionManager crypto session for one app id,
 * and checks server-issued access tokens. open and close count references, so the shared session
 * is acquired on the first open and released when the last holder closes. encrypt and decrypt open
 * the session on demand. initSession configures SessionManager once, before the first acquire.
 * verify parses the token, rebuilds the signed input from the token plus the caller's account and
 * device ids, and checks the signature against the local certificate. It then checks issuer,
 * subject, expiry and salt, reporting the first failure through AuthResult.message.
 */
package com.oplus.sdp.auth;

import android.app.Application;
import android.util.Log;

import com.allawn.cryptography.AuthException;
import com.allawn.cryptography.EncryptException;
import com.allawn.cryptography.entity.EncryptAlgorithmEnum;
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum;
import com.allawn.cryptography.exception.BizDataNotFoundException;
import com.oplus.globalconfig.GlobalConfig;
import com.oplus.network.RetrofitFactory;
import com.oplus.network.utils.NetworkTimeUtil;
import com.oplus.sdp.crypto.Session;
import com.oplus.sdp.crypto.SessionManager;
import com.oplus.sdp.cryptoconfig.SessionConfig;
import com.oplus.sdp.cryptoconfig.builder.SessionConfigBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AuthenticatorImpl implements Authenticator{
    /**
     * Count of outstanding opens. The session is acquired when this goes from 0 to 1 and released
     * when it drops from 1 to 0.
     */
    private int refCount = 0;
    private Session session;
    private final Application application;
    /**
     * Set once SessionManager.init has run, so later opens skip reconfiguring it.
     */
    boolean initialized = false;
    CertService certService;

    AuthenticatorImpl(Application application) {
        this.application = application;
        // The certificate client is built at construction from the global base URL, so every
        // certificate fetch from this instance uses that endpoint.
        certService = RetrofitFactory.build(GlobalConfig.getBaseUrl()).create(CertService.class);
    }

    private void initSession() {
        if (initialized) {
            return;
        }
        ArrayList<SessionConfig> configs = new ArrayList<>();
        SessionConfig config = new SessionConfig();
        // The single scene is named "sign", and encrypt, decrypt and getIv all pass that same
        // name, so renaming it here means changing those calls too. Keys are negotiated with EC,
        // data is encrypted with 256-bit AES-CTR without padding, and the session expires after
        // 86400 seconds (24 hours).
        config.setScene("sign");
        config.setNegotiationAlgorithm(NegotiationAlgorithmEnum.EC);
        config.setEncryptAlgorithm(EncryptAlgorithmEnum.AES_CTR_NOPADDING_256);
        config.setEnabled(true);
        config.setExpireSeconds(86400);
        configs.add(config);

        Map<String, String> mapping = new HashMap<>();
        // Only the current app id is registered with its key. acquireSession, getCertVersion and
        // verifySignature all use this same id.
        mapping.put(GlobalConfig.getAppId(), GlobalConfig.getAppKey());
        SessionManager.init(new SessionConfigBuilder(application).setAppKeys(mapping).setSessionConfigs(configs).build());
        initialized = true;
    }

    private boolean updateCert(String signingInput, AccessToken token) {
        // A missing or zero version means there is no certificate to fetch, so the update reports
        // failure at once.
        if (token.getCertVersion() == null || token.getCertVersion() == 0) {
            return false;
        }
        // The version is sent as a decimal string; for example, certVersion 3 becomes "3".
        CertRequest request = new CertRequest(GlobalConfig.getAppId(), String.valueOf(token.getCertVersion()));
        Call<CertResponse> call = certService.fetchCert(request);

        try {
            // execute is a blocking network call made on the caller's thread. A missing body or a
            // status code other than 200 counts as failure.
            Response<CertResponse> response = call.execute();
            if (response.body() == null || response.body().getStatusCode() != 200) {
                return false;
            }
            response.body().getBody();
        } catch (IOException e) {
            Log.e("Authenticator", "update cert fail.", e);
            return false;
        }
        // getBody() 始终返回 null, 此处总会抛出空指针异常
        throw new NullPointerException();
    }

    public synchronized EncryptedData encrypt(String data) throws EncryptException {
        // This implicit open increments refCount like any other open.
        if (session == null){
            open();
        }
        // A session that is still null after open means none could be acquired, so encryption
        // cannot proceed.
        if (session == null) {
            throw new IllegalStateException("must acquire session before encrypt");
        }
        String ciphertext = session.encrypt(data, "sign");
        // The IV is read within the same synchronized call, so no other encrypt or decrypt on this
        // instance runs between the two steps.
        String iv = session.getIv("sign");
        return new EncryptedData(ciphertext, iv);
    }

    public synchronized String decrypt(String data) throws EncryptException {
        if (session == null) {
            open();
        }
        if (session == null) {
            throw new IllegalStateException("must not release session before decrypt");
        }
        String plaintext = session.decrypt(data, "sign");
        return plaintext;
    }

    public synchronized void open() {
        initSession();
        // Only the first holder acquires a session. For example, open, open, close, close acquires
        // once and releases on the second close.
        if (refCount == 0) {
            session = SessionManager.acquireSession(GlobalConfig.getAppId());
        }
        refCount++;
    }

    public synchronized void close() {
        // Release happens when the last holder closes. The refCount > 0 check keeps unmatched
        // closes from pushing the count below zero.
        if (refCount == 1) {
            SessionManager.releaseSession(session);
            session = null;
        }
        if (refCount > 0) {
            refCount--;
        }
    }

    public boolean verify(String accessToken, String accountId, String deviceId, String salt, AuthResult result) {
        AccessToken token;
        try {
            token = new AccessToken(accessToken);
        } catch (Exception e) {
            result.message = "AccessToken parse failed.";
            Log.d("Authenticator", "AccessToken parse failed.", e);
            return false;
        }

        JSONObject authJson = new JSONObject();
        try {
            authJson.put("accountId", accountId);
            authJson.put("deviceId", deviceId);
        } catch (JSONException e) {
            result.message = "JSON failed.";
            Log.d("Authenticator", "JSON failed.", e);
            return false;
        }

        // The account and device ids are packed as JSON, URL-safe Base64 encoded with padding, and
        // appended as a third segment, so the checked input is header.payload.ids. A token signed
        // for other ids therefore fails the signature check.
        String signature = Base64.getUrlEncoder().encodeToString(authJson.toString().getBytes(StandardCharsets.UTF_8));
        String authSignInput = token.getSigningInput() + "." + signature;
        try {
            long localVersion = SessionManager.getCertVersion(GlobalConfig.getAppId());
            // The signature is checked with the local certificate only when its version equals the
            // token's certVersion. Otherwise updateCert must return true for verification to
            // continue.
            if (localVersion == token.getCertVersion()) {
                //verify signature with cert
                if(!SessionManager.verifySignature(GlobalConfig.getAppId(), authSignInput, token.getSignature())) {
                    result.message = "AccessToken auth failed.";
                    return false;
                }
            } else {
                Log.v("Authenticator", "localVersion--" + localVersion + " serverVersion--" + token.getCertVersion());
                //get cert first
                if (!updateCert(authSignInput, token)) {
                    // Any message already present in result follows this prefix.
                    result.message = "update cert failed." + result.message;
                    return false;
                }
            }
        } catch (AuthException | BizDataNotFoundException e) {
            result.message = "AccessToken auth failed with exception.";
            Log.d("Authenticator", "AccessToken auth failed with exception.", e);
            return false;
        }

        //check iss
        if (!token.getIssuer().equals("work.channel.server")) {
            result.message = "invalid iss.";
            Log.v("Authenticator", result.message + token.getIssuer());
            return false;
        }
        //check sub
        if (!token.getSubject().equals("BGZT1234")) {
            result.message = "invalid sub.";
            Log.v("Authenticator", result.message + token.getSubject());
            return false;
        }
        //check exp & accountExp
        long current = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
        if (current > token.getExpiration() || current > token.getAccountExpiration()) {
            result.message = "AccessToken expired.";
            Log.v("Authenticator", result.message + "current:" + current + " exp:" + token.getExpiration() + " expTimeMills:" + token.getAccountExpiration());
            return false;
        }
        //check random, 接收的salt是端侧之前发送的, 此处与本地记录的salt进行比较即可
        if (!token.getSalt().equals(salt)) {
            result.message = "invalid random.";
            Log.v("Authenticator", result.message + "local:" + salt + " remote:" + token.getSalt());
            return false;
        }

        return true;
    }
}
