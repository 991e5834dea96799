/*
 * Parses a compact JWT string into its three dot-separated parts and the claims read from its
 * payload. It keeps header.payload as the input a signature is checked against. The constructor
 * does all the work and the getters only return what it stored, so an instance is either fully
 * populated or never built.
 */
package com.oplus.sdp.auth;

import android.util.Log;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * access_token, 格式为标准jwt: header.payload.signature
 * payload 中读取 iss, sub, exp, iat, accountexp, salt, certVersion
 */
public class AccessToken {
    private String header;
    private String payload;
    private String signature;
    private String signingInput; //用于验签的signing input

    private String issuer; //iss: 服务器标识
    private Long expiration; //exp: 令牌过期时间
    private Long issuedAt; //iat: 令牌签发时间
    private String subject; //sub: 服务号
    private Long accountExpiration; //accountexp: 登陆sp account过期时间
    private String salt; //salt: 端侧每次发送随机数
    private Long certVersion; //certVersion：最新的证书版本

    public AccessToken(String jwt) throws JSONException, IllegalArgumentException {
        // split takes a regex, hence the escaped dot. Segments past the third are ignored, so
        // "a.b.c.d" still gives header a, payload b and signature c. Trailing empty parts are
        // dropped, so "a.b." yields two parts and is rejected.
        String[] parameters = jwt.split("\\.");
        if (parameters.length < 3) {
            Log.e("AccessToken", "invalid jwt token format");
            throw new IllegalArgumentException();
        }
        header = parameters[0];
        payload = parameters[1];
        signature = parameters[2];
        signingInput = parameters[0] + "." + parameters[1];

        Base64.Decoder decoder = Base64.getUrlDecoder();
        // Characters outside the URL-safe alphabet make decode throw IllegalArgumentException,
        // which the constructor passes on to its caller. Missing '=' padding is accepted.
        String payloadString = new String(decoder.decode(parameters[1]));
        JSONObject payloadJson = new JSONObject(payloadString);
        // Each getString or getLong throws JSONException when its key is absent, so all seven
        // claims must be present for the constructor to succeed.
        issuer = payloadJson.getString("iss");
        subject = payloadJson.getString("sub");
        expiration = payloadJson.getLong("exp");
        issuedAt = payloadJson.getLong("iat");
        accountExpiration = payloadJson.getLong("accountexp");
        salt = payloadJson.getString("salt");
        certVersion = payloadJson.getLong("certVersion");
    }

    public String getSignature() {
        return signature;
    }

    public String getSigningInput() {
        return signingInput;
    }

    public String getIssuer() {
        return issuer;
    }

    public Long getExpiration() {
        return expiration;
    }

    public String getSalt() {
        return salt;
    }

    public String getSubject() {
        return subject;
    }


    public Long getAccountExpiration() {
        return accountExpiration;
    }


    public Long getCertVersion() {
        return certVersion;
    }
}
