/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * or null for null input.
 */
package com.oplus.sdp.codec;

import okio.ByteString;

import com.oplus.sdp.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Hex(String s) {
        if (s == null) {
            Logger2.debug("MD5Util","md5Hex s is null");
            return  null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(s.getBytes("UTF-8"));
            if (md5 != null && md5.length > 0) {
                return ByteString.of(md5).hex();
            } else {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5 and UTF-8, so these failures are treated
            // as impossible and rethrown unchecked.
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e2) {
            throw new AssertionError(e2);
        }
    }
}
