/*
 * XORs every byte of the string's default-charset encoding with the low byte of key; null or empty
 * input returns an empty string.
 */
package com.oplus.sdp.codec;

import android.text.TextUtils;

public class XorUtils {
    public static String xorString(String value, int key) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        byte[] bytes = value.getBytes();
        for (int i = 0, size = bytes.length; i < size; i++) {
            // Only the low 8 bits of key count: key 257 acts like 1, turning 'A' (0x41) into '@'
            // (0x40).
            bytes[i] = (byte) (bytes[i] ^ (byte) key);
        }
        return new String(bytes);
    }
}
