/*
 * Holds shared HTTP header name strings.
 */
package com.oplus.sdp.request;

public class RequestHeaders {
    /**
     * Header name for "Accept".
     */
    public static String acceptHeader = "Accept";
}
