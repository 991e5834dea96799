/*
 * Holds six strings as one immutable value. The constructor takes them in the order appId,
 * timestamp, nonce, packageName, cert, signKey, and each getter returns its field as given, null
 * included.
 */
package com.oplus.sdp.sign;

/**
 * The fields SignatureUtils signs.
 */
public final class SignInfo {
    private final String appId;
    private final String timestamp;
    private final String nonce;
    private final String packageName;
    private final String cert;
    private final String signKey;

    /**
     * No argument is checked, and since all six are String a swapped pair still compiles, so
     * callers must keep this order.
     */
    public SignInfo(String appId, String timestamp, String nonce, String packageName, String cert, String signKey) {
        this.appId = appId;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.packageName = packageName;
        this.cert = cert;
        this.signKey = signKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCert() {
        return cert;
    }

    public String getSignKey() {
        return signKey;
    }
}
