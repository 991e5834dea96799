package com.oplus.sdp.crypto3;

import android.util.Base64;

/**
 * Base64 util
 *
 */
public class Base64Utils {

    /**
     * base64 encoding
     *
     * @param input
     *            Data input array
     * @return String
     */
    public static String encodeBase64(byte[] input) {
        // NO_WRAP keeps the output on one line with no trailing newline, so the text can be
        // embedded or compared as it is.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * base64 decoding
     *
     * @param input
     *            Input String
     * @return byte[]
     */
    public static byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
