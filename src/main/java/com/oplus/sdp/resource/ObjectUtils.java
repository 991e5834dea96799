/*
 * Null-tolerant equality: two nulls are equal, a single null is unequal, and otherwise a.equals(b)
 * decides.
 */
package com.oplus.sdp.resource;

public class ObjectUtils {

    public static boolean isEqualSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }

        if (b == null) {
            return false;
        }

        return a.equals(b);
    }
}
