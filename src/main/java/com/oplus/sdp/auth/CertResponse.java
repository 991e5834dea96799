/*
 * Certificate fetch reply; callers treat status code 200 as success before reading the body.
 */
package com.oplus.sdp.auth;

public class CertResponse {
    private int statusCode;

    public CertBody getBody() {
        return null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public static class CertBody {

    }
}
