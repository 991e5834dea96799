package com.oplus.sdp.helper;

import com.oplus.sdp.header.SignRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs cloud API requests, the same way SignatureUtils signs its fields: the lowercase hex
 * SHA-256 of the fields joined by "&", the secret last.
 */
public final class SignUtils {

    private SignUtils() {
    }

    /**
     * Over appKey, timestamp, path, query string, body and appSecret in that order; the server
     * recomputes it from the same request.
     */
    public static String sign(SignRequest request) {
        String joined = request.getAppKey() + "&" + request.getTimestamp() + "&" + request.getPath() + "&"
                + request.getQueryList() + "&" + request.getBody() + "&" + request.getAppSecret();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
