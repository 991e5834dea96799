/*
 * Tells whether a string holds runLength identical characters in a row; empty input or a runLength
 * of 1 or less gives false.
 */
package com.oplus.sdp.util;

public final class RepeatCharChecker {
    public static final RepeatCharChecker INSTANCE = new RepeatCharChecker();

    private RepeatCharChecker() {}

    public static final boolean hasRepeatedRun(String input, int runLength) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        if (length != 0 && runLength > 1) {
            char cha = chars[0];
            int count = 1;
            for (int index = 1; index < length; index++) {
                char value = chars[index];
                if (cha == value) {
                    // count restarts at 1 on each change, so "abbbc" with runLength 3 returns true
                    // at the third 'b'.
                    if (++count == runLength) {
                        return true;
                    }
                } else {
                    count = 1;
                    cha = value;
                }
            }
        }
        return false;
    }
}
