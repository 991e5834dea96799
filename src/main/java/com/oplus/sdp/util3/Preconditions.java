/*
 * Guards that throw NullPointerException for a null object or IllegalStateException for a false
 * condition, using the given message.
 */
package com.oplus.sdp.util3;

public class Preconditions {
    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    public static void checkState(boolean z, String str) {
        if (!z) {
            throw new IllegalStateException(str);
        }
    }
}
