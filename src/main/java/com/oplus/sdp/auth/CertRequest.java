/*
 * Body of a certificate fetch, holding the app id and the wanted version, both as strings.
 */
package com.oplus.sdp.auth;

public class CertRequest {
    private String appId;
    private String version;

    public CertRequest(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }
}
