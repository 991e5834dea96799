/*
 * Moves every char of a string by a fixed offset, backward or forward. The two methods undo each
 * other because char arithmetic wraps modulo 65536 when it is cast back.
 */
package com.oplus.sdp.device;

public class CharOffsetUtil {

    public static String shiftBack(String input, int offset) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] - offset);
        }
        return new String(chars);
    }
    public static String shiftForward(String input, int offset) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + offset);
        }
        return new String(chars);
    }
}
