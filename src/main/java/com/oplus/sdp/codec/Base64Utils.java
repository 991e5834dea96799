/*
 * Turns a string into Base64 text, returning an empty string for null or empty input or when
 * encoding fails.
 */
package com.oplus.sdp.codec;

import android.text.TextUtils;
import android.util.Base64;

import com.oplus.sdp.util.Logger2;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    public static String base64Encode(String input) {
        try {
            if (!TextUtils.isEmpty(input)) {
                // DEFAULT flags wrap long output and end it with a newline, so results carry a
                // trailing line break.
                return new String(Base64.encode(input.getBytes(), Base64.DEFAULT),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Logger2.errorWithCause("Base64Utils", e);
        }
        return "";
    }
}
